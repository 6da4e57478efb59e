#!/usr/bin/env bash
# Build step (pom.xml): unpacks the AARs in target/aar*, puts their classes on the class paths,
# and makes R with Debian's aapt (v1).
set -euo pipefail; shopt -s nullglob
cd "$(dirname "$0")/target"
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf aars r ids && mkdir -p aars r ids/values classes test-classes/com/android/tools
S=(-S ../src/main/res -S ids) PKGS=()
for a in aar/*.aar aar-test/*.aar; do
  d=aars/$(basename "$a" .aar) out=classes
  [[ $a == aar-test/* ]] && out=test-classes
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [[ $out == classes && -d $d/res ]] || continue
  rm -rf "$d"/res/*-v3[0-9]*
  find "$d/res" -name '*.xml' -exec sed -i -E \
    -e 's/<id name="([^"]*)"/<item type="id" name="\1"/g' \
    -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
    -e 's/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item type="dimen" name="\1" format="fraction">\2<\/item>/g' {} +
  S+=(-S "$d/res") PKGS+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' ../src/main/res aars/*/res | sed -E 's/.*id\///' | sort -u |
    sed -E 's/(.*)/<item type="id" name="\1"\/>/'
  echo '</resources>'; } > ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I $FW "${S[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J r -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ixletro.mcnotice\n' \
  "$PWD/resources.ap_" "$(cd ..; pwd)/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
