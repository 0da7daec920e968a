#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AAR dependencies (their classes go
# to target/classes) and the apklibs (their sources are compiled with the app's), compiles the AIDL
# interfaces with Debian's aidl, then the app's and the libraries' resources with Debian's aapt,
# which writes each R class and the resources file that Robolectric loads.
set -euo pipefail
FRAMEWORK_RES=$1
T=target
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/generated-sources/apklib" "$T/generated-sources/aidl"
res_args=() packages=()
for aar in "$T"/aars/*.aar "$T"/aars/*.apklib; do
  [ -e "$aar" ] || continue
  dir="$T/aar/$(basename "$aar")"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -d "$dir/src" ] && cp -r "$dir/src/." "$T/generated-sources/apklib/"
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' -exec aidl -Isrc/main/aidl -o"$T/generated-sources/aidl" {} \;
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets -I "$FRAMEWORK_RES" \
  -F "$T/resources.ap_" --extra-packages "$extra"
