#!/usr/bin/env bash
# Joins the support AARs: their classes go into target/classes, their resources are linked with
# the app's own by aapt, which writes R for the app and for each library package.
set -eu
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r target/aar-x
res=() pkgs=()
for aar in target/aars/*.aar; do
  d=target/aar-x/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/res.ap_ --extra-packages "$extra"
