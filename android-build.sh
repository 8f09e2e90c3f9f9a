#!/bin/bash
# Build steps Maven has no plugin for: the AARs' classes and resources, R.java and the resource
# apk (aapt), INativeService (aidl), the decoder stand-in (gcc), and Robolectric's test_config.
set -e
cd target
packages=""
resources=""
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d classes
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  [ -d "$dir/res" ] && resources="$resources -S $dir/res"
done
mkdir -p generated-sources/r generated-sources/aidl native test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $resources \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
  -J generated-sources/r -F resources.apk
aidl -I../src/main/aidl -ogenerated-sources/aidl ../src/main/aidl/com/zenletec/airplay/INativeService.aidl
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" ../stubs/decoder.c -o native/libdecoder.so -lpthread
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/resources.apk" \
  "$(cd ../src/main && pwd)/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
