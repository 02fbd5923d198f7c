#!/bin/bash
# Run by the build (pom.xml, generate-sources) after Maven copied the AARs to target/aars:
# puts their classes in target/classes, compiles the app's and their resources with Debian's aapt
# into target/app.apk and the R classes in target/gen, and points Robolectric at the manifest and that apk.
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes test-classes/com/android/tools
res=() packages=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes
  done
  if [ -n "$(ls "$d"/res 2>/dev/null)" ]; then
    res+=(-S "$d"/res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml)")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F app.apk -J gen
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$(cd ..; pwd)/src/main/AndroidManifest.xml
android_resource_apk=$PWD/app.apk
END
