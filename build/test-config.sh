#!/usr/bin/env bash
# Points Robolectric at the app's manifest and the resource apk that link-resources.sh made.
# Usage: test-config.sh TARGET_DIR APP_MAIN_DIR
set -eu
dir=$1/test-classes/com/android/tools
mkdir -p "$dir"
for aar in "$1"/test-aar-files/*.aar; do
  [ -f "$aar" ] && unzip -q -o -p "$aar" classes.jar > "$1/t.jar" && unzip -q -o "$1/t.jar" -d "$1/test-classes" -x 'META-INF/*'
done
rm -f "$1/t.jar"
cat > "$dir/test_config.properties" <<P
android_merged_manifest=$2/AndroidManifest.xml
android_resource_apk=$1/res.ap_
android_custom_package=com.valrerix.engine
P
