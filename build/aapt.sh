#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, makes their resources readable by Debian's
# aapt (v1), puts their classes on the classpath, runs aapt for R and the resources package, and
# writes Robolectric's test_config.properties.
set -euo pipefail
pkg="$1"
root="$(pwd)"
t="$root/target"
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/aapt"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/aapt" "$t/test-classes/com/android/tools" "$t/tmp"
res_dirs=() ; assets=() ; extra=()
for a in $(ls "$t"/aars/*.aar | sort); do
  d="$t/aar/$(basename "$a" .aar)"
  unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v3?
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    find "$d/res" -name '*.xml' -path '*values*' -exec perl -0pi -e \
      's{(<declare-styleable.*?</declare-styleable>)}{my $s=$1; $s=~s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g; $s=~s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; $s}gse' {} +
    find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    if [ -n "$(ls -A "$d/res")" ]; then res_dirs+=(-S "$d/res"); fi
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
[ -d src/main/assets ] && assets=(-A src/main/assets "${assets[@]}")
ex=$(IFS=:; echo "${extra[*]}")
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
    -S src/main/res "${res_dirs[@]}" "${assets[@]}" --extra-packages "$ex" \
    -J "$t/generated-sources/aapt" -F "$t/resources.ap_" > "$t/aapt.log" 2>&1; then
  cat "$t/aapt.log"; exit 1
fi
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
P
