#!/usr/bin/env bash
# Puts the AARs' classes on the class path and compiles the app's and the AARs' resources with
# Debian's aapt into target/resources.ap_, generating R for com.zalroro.baselibrary and each
# library package (com.hl.uhf keeps its checked-in R.java).
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/classes $T/aar $T/generated-sources/r
res=(-S src/main/res)
pkgs=(com.zalroro.baselibrary)
for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
        # Two aapt1 gaps: <id name=".."/> and format= on android: attributes.
        find "$d/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
find $T/classes -name module-info.class -delete
rm -f $T/classes/META-INF/MANIFEST.MF
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
rm -f $T/generated-sources/r/com/hl/uhf/R.java
