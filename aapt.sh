#!/bin/bash
# Run by maven-antrun in generate-sources, from the project dir, after dependency:copy-dependencies put every AAR in target/aars.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/r $T/assets; mkdir -p $T/generated-sources/r $T/assets $T/classes $T/test-classes/com/android/tools
RES=(-S src/main/res); PKGS=()
for aar in $T/aars/*.aar; do
  d=${aar%.aar}/; rm -rf "$d"; unzip -qo "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'assets/*' AndroidManifest.xml || [ $? = 11 ]
  # AAR code goes where kotlinc/javac/surefire already look: target/classes
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x META-INF/MANIFEST.MF; done
  [ -d "$d"assets ] && cp -r "$d"assets/. $T/assets/
  # aapt1 vs. AARs built by newer AGP: "<id name=x/>" short form, and re-declared formats of android: attrs
  [ -d "$d"res ] && find "$d"res -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  # aapt1 can't forward-reference ids that aapt2 accepts: make every @id/ in AAR layouts an @+id/
  [ -d "$d"res ] && find "$d"res -path '*/layout*' -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    RES+=(-S "$d"res)
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
cp -r src/main/assets/. $T/assets/   # app assets win
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" -A $T/assets \
  -I $FRAMEWORK --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.privetro.vpn
P
echo "aapt: ${#PKGS[@]} library packages: $EXTRA"
