#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the support-library AARs,
# puts their classes into target/classes, makes R.java and the resource apk with
# Debian's aapt, and builds the native library "coolify" with gcc.
# Arguments: target directory, java.home, framework-res.apk
set -e
target=$1; javahome=$2; framework=$3
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native"
res=""
packages=""
for f in "$target"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
  fi
  if [ -f "$d/classes.jar" ]; then
    (cd "$target/classes" && jar xf "$d/classes.jar")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res="$res -S $d/res"
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I "$framework" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
gcc -shared -fPIC -O2 -I"$javahome/include" -I"$javahome/include/linux" \
  -o "$target/native/libcoolify.so" src/main/c/coolify.c
