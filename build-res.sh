#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt into R (the app's and each library's that has resources)
# and into the resource package that Robolectric reads. Called by the build: build-res.sh BUILD_DIR FRAMEWORK_APK
set -euo pipefail
build=$1 framework=$2
cd "$(dirname "$0")"
res=(-S src/main/res) packages=()
for dir in "$build"/aar/*/; do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  "${res[@]}" -I "$framework" -J "$build/generated-sources/r" -F "$build/resources.ap_"
