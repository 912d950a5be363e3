#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aars (classes into the class
# path, resources aside), then has Debian's aapt make R and resources.ap_ for Robolectric.
set -euo pipefail
T=$1
FW=$2
B=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes/com/android/tools" "$T/test-classes" "$T/aar" "$T/generated-sources/r"
res=()
pkgs=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  # copy-dependencies may rewrite the AAR or its time: .done keeps the checksum of the AAR unpacked.
  sum=$(cksum < "$a")
  if [ "$(cat "$d/.done" 2>/dev/null)" != "$sum" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    dest=$T/classes
    [ "$n" = monitor ] && dest=$T/test-classes
    # The support library (for material-dialogs) never replaces what AndroidX keeps under android.support.
    over=-o
    grep -q 'package="android\.support\.' "$d/AndroidManifest.xml" && over=-n
    [ -f "$d/classes.jar" ] && unzip -q $over "$d/classes.jar" -d "$dest" -x 'META-INF/*'
    # Debian's aapt (aapt 1) knows <item type="id"> but not the <id> tag of newer AARs.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    echo "$sum" > "$d/.done"
  fi
  if [ -d "$d/res" ] && [ "$n" != monitor ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # The support library's res would clash with AndroidX's: only its R is made, from the same table.
    [[ $p == android.support.* ]] || res+=(-S "$d/res")
    pkgs+=("$p")
  fi
done
assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  "${assets[@]}" -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.dordario.voice
PROPS
