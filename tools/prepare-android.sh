#!/bin/bash
# Build step that Maven runs at generate-sources: unpacks the AARs that the dependency plugin
# copied to target/aar, puts their classes on the class path, makes R and target/resources.ap_
# with Debian's aapt, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

for aar in $(find "$t/aar" -name '*.aar'); do
  dir=$(dirname "$aar")
  [ -f "$dir/AndroidManifest.xml" ] || (cd "$dir" && jar xf "$aar")
  # androidx.test:monitor is needed by Robolectric only.
  case $aar in */androidx/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$out" && jar xf "$jar"); fi
  done
done

support=$t/aar/com/android/support
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res \
  -S "$support/appcompat-v7/28.0.0/res" -S "$support/recyclerview-v7/28.0.0/res" \
  -S "$support/cardview-v7/28.0.0/res" -S "$support/coordinatorlayout/28.0.0/res" \
  -S "$support/support-compat/28.0.0/res" \
  -S "$t/aar/com/google/android/gms/play-services-basement/8.4.0/res" -A src/main/assets \
  --ignore-assets '!.svn:!.git:!.ds_store:!*.scc:!CVS:!thumbs.db:!picasa.ini:!*~' \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.compat \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$root/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
