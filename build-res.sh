#!/bin/bash
# build-res.sh TARGET_DIR FRAMEWORK_RES_APK  -- run by Maven (exec-maven-plugin, generate-sources).
# maven-dependency-plugin:build-classpath has written the AAR files Maven resolved to
# $T/aars.txt (compile/runtime) and $T/aars-test.txt (test scope), ':'-separated. This script
#  1. unpacks each AAR to $T/aar/<name>/ and its classes.jar (+ libs/*.jar) into $T/classes
#     ($T/test-classes for test AARs), where javac and surefire see them;
#  2. runs aapt (aapt1) over src/main/res + the AARs' res: R.java for the app and for every
#     library package that has resources (--extra-packages) -> $T/generated-sources/r, and the
#     compiled resources $T/resources.ap_ that Robolectric loads (see test_config.properties).
set -euo pipefail
T=$1 FW=$2
command -v aapt >/dev/null && [ -f "$FW" ] ||
  { echo "build-res.sh: needs aapt and $FW: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
IFS=: read -ra main_aars < "$T/aars.txt" || true
IFS=: read -ra test_aars < "$T/aars-test.txt" || true

for f in "${main_aars[@]}"; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -q "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 does not know the <id name=".."/> shorthand (lifecycle-viewmodel, savedstate)
    find "$d/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

for f in "${test_aars[@]}"; do   # androidx.test:monitor etc.: classes only
  d="$T/aar/$(basename "$f" .aar)"
  unzip -q "$f" classes.jar -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" \
  -A src/main/assets \
  -I "$FW" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
