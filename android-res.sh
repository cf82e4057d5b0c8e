#!/bin/sh
# Run by exec-maven-plugin at generate-sources, after maven-dependency-plugin copied every AAR to target/aar.
# Unpacks each AAR, puts its jars' classes on the class path (target/classes), then runs Debian's aapt:
# R.java for the app and for each library package whose classes use their own R, and target/resources.ap_
# (resources + manifest + assets) that Robolectric loads through com/android/tools/test_config.properties.
set -e
T=target S= P= A=
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes; done
  [ ! -d "$d/res" ] || S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if unzip -p "$d/classes.jar" | grep -aq "$(echo "$p" | tr . /)/R\\$"; then P="$P:$p"; fi
done
[ ! -d src/main/assets ] || A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $S $A \
  --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
EOT
