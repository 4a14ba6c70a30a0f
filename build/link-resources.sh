#!/bin/bash
# Build step: puts each unpacked AAR's classes.jar on the class path (into target/classes), links
# src/main/res with every AAR's res by Debian's aapt, writes R for the app and for every AAR's
# package, and the resource apk and test_config.properties that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
pkgs=(com.google.android.libraries.maps com.urbanairship)
for f in "$t"/aar-files/*.aar; do
    d=$t/aars/$(basename "$f" .aar)
    [ -d "$d" ] || unzip -qo "$f" -d "$d"
    mark=$t/classes/META-INF/aar-$(basename "$d")
    if [ -f "$d/classes.jar" ] && [ ! -f "$mark" ]; then
        unzip -qo "$d/classes.jar" -x 'META-INF/*' 'module-info.class' -d "$t/classes" 2>/dev/null
        mkdir -p "$t/classes/META-INF" && touch "$mark"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        for v in "$d"/res/values*/*.xml; do
            [ -f "$v" ] && sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"
        done
        res+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" ${extra:+--extra-packages "$extra"} \
    -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.dalsanor.vitalitytoday
PROPS
