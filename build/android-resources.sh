#!/usr/bin/env bash
# Puts the library AARs on the class path and makes R with Debian's aapt (Maven does neither).
# Main AARs' classes go to target/classes, test-only AARs' to target/test-classes; all AAR resources
# are linked with the app's into target/resources.apk, and Robolectric is told where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

unpack() { # aar, classes dir
    local aar=$1 dest=$2 dir="$t/aars/$(basename "$1" .aar)"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            # aapt 1 fix-ups: <id name=".."/> items, forward @id/ references in layouts
            # and no format on a framework attribute
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest"
    done
    return 0
}

main=$(tr ':' '\n' < "$t/aars-main.txt" | grep . || true)
res_args=() pkgs=()
for aar in $main; do
    unpack "$aar" "$t/classes"
    dir="$t/aars/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $(tr ':' '\n' < "$t/aars-test.txt" | grep . || true); do
    grep -qxF "$aar" <<< "$main" || unpack "$aar" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.apk"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.solbenor.user
PROPS
