#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml): it does for the AARs what the Android
# build tools would. Each AAR's classes go where javac and the tests find them, and Debian's aapt
# makes the R classes and the compiled resources that Robolectric reads, from the app's res/ and
# every AAR's res/.
# Arguments: the project folder and its target folder. Needs unzip and aapt (Debian's packages
# aapt and android-framework-res).
set -euo pipefail
base=$1
target=$2
unpacked=$target/aar/unpacked
res_dirs=(-S "$base/src/main/res")
packages=()

for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    classes=$target/classes
    if [[ $aar == */test/* ]]; then
        # The test folder also holds the app's AARs; only the others are the tests' own.
        [[ -e $target/aar/main/$name.aar ]] && continue
        classes=$target/test-classes
    fi
    rm -rf "${unpacked:?}/$name"
    mkdir -p "$unpacked/$name" "$classes"
    unzip -qo "$aar" -d "$unpacked/$name"
    for jar in "$unpacked/$name"/classes.jar "$unpacked/$name"/libs/*.jar; do
        [[ -e $jar ]] && unzip -qo "$jar" -d "$classes"
    done
    [[ $classes == "$target/classes" && -d $unpacked/$name/res ]] || continue
    # aapt 1 wants <item type="id"> for <id>, and no format where an android: attribute is reused.
    find "$unpacked/$name/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name=("[^"]*")#<item type="id" name=\1#g' \
        -e 's#<attr format="[^"]*" name=("android:[^"]*")#<attr name=\1#g' {} +
    res_dirs+=(-S "$unpacked/$name/res")
    packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$unpacked/$name/AndroidManifest.xml" | head -n 1)")
done

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
