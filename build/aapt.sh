#!/usr/bin/env bash
# Unpacks the library AARs that Maven copied to target/aars (their classes go to target/classes),
# then runs Debian's aapt over the app's res and every library's res: it writes R for the app,
# for com.torradex.android and for each library package, and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d $T/classes -x 'META-INF/*' '*/R.class' '*/R$*.class' 2>/dev/null || true; done
    # superrecyclerview and ultimaterecyclerview each carry a copy of SwipeLayout's attributes
    case "$d" in *superrecyclerview*|*ultimaterecyclerview*)
      perl -0pi -e 's#<attr(?: format="\w+")? name="(drag_edge|show_mode)">.*?</attr>#<attr name="$1"/>#gs' "$d"/res/values/values.xml ;; esac
    touch "$d/.done"
  fi
done
res=(); pkgs=(com.torradex.android)
for d in $T/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.torradex.mibarrio.app
PROPS
