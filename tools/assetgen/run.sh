#!/bin/sh
# Regenerates the binary assets under src/main/assets (text.xml is written by hand).
# Run from anywhere: sh tools/assetgen/run.sh
set -e
dir=$(cd "$(dirname "$0")" && pwd)
out=$(mktemp -d)
javac -encoding UTF-8 -d "$out" "$dir"/*.java
java -Djava.awt.headless=true -cp "$out" Main "$dir/../../src/main/assets"
rm -rf "$out"
