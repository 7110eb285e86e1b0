#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aars into this module's classes, mends the four things
# in their resources that Debian's aapt v1 cannot read, and runs aapt over the app's resources and
# theirs: the resource table for Robolectric and the AARs' R classes (the app's own R stays as
# committed). Arguments: target dir, the app's src/main, framework-res.apk.
set -euo pipefail
target=$1 main=$2 framework=$3
out=$target/android
rm -rf "$out" "$target/gen"
mkdir -p "$out/jars" "$out/res" "$target/classes" "$target/gen"

packages=()
resdirs=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && cp "$dir/classes.jar" "$out/jars/$name.jar"
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && cp "$lib" "$out/jars/$name-$(basename "$lib")"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e '/name="android:lStar"/d' \
            -e '/<attr[^>]*name="android:/ s# format="[^"]*"##' {} +
        find "$dir/res" -path '*/color*/*.xml' -exec sed -i -E 's#\s*android:lStar="[^"]*"##' {} +
        resdirs+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

(cd "$target/classes" && for jar in "$out"/jars/*.jar; do
    unzip -qo "$jar" '*.class' 'META-INF/*.kotlin_module' -x 'META-INF/versions/*' 2>/dev/null || true
done)

# The host app that Robolectric plays: the SDK's manifest with an application icon.
sed 's#<application#<application android:icon="@drawable/ic_loader_fg"#' "$main/AndroidManifest.xml" > "$out/AndroidManifest.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$out/AndroidManifest.xml" -I "$framework" \
    -S "$main/res" "${resdirs[@]}" --extra-packages "$extra" -J "$target/gen" -F "$out/resources.ap_"

# The app's R.java is committed; core reads ColorStateListItem_android_lStar, gone with lStar.
rm -f "$target/gen/com/alvarel/sdkone/offerwall/R.java"
sed -i -E 's#^(\s*)public static final int ColorStateListItem_lStar\s*=\s*(.*)#&\n\1public static final int ColorStateListItem_android_lStar = \2#' \
    "$target/gen/androidx/core/R.java"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$out/AndroidManifest.xml
android_custom_package=com.alvarel.sdkone.offerwall
PROPS
