#!/bin/sh
# Makes the Java that the build compiles besides the parts' sources:
# AIDL interfaces with Debian's aidl, and R with Debian's aapt (its resource apk is what Robolectric reads).
set -e
out=target/gen
mkdir -p "$out"
parts="001_vr 004_vr 005_unity"
includes=""
resources=""
for part in $parts; do
  [ -d "$part/src/main/aidl" ] && includes="$includes -I$part/src/main/aidl"
  [ -d "$part/src/main/res" ] && resources="$resources -S $part/src/main/res"
done
for part in $parts; do
  [ -d "$part/src/main/aidl" ] || continue
  find "$part/src/main/aidl" -name '*.aidl' | while read -r file; do
    grep -q '^ *parcelable ' "$file" && continue
    aidl --lang=java -pbuild/framework.aidl $includes -o"$out" "$file"
  done
done
# The example driver app's assets, stored uncompressed as a driver's APK serves them (openFd)
[ -d example/assets ] && resources="$resources -A example/assets -0 properties"
aapt package -f -m --auto-add-overlay -J "$out" -M 001_vr/src/main/AndroidManifest.xml $resources \
  --extra-packages com.htc.vr.sdk.pluginkit \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
