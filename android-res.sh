#!/usr/bin/env bash
# Android build step for Maven (run by exec-maven-plugin in generate-sources, cwd = project dir).
# Input : target/aars.txt  (':'-separated AAR paths, written by dependency:build-classpath)
# Output: target/classes/...            classes of every AAR (classes.jar + libs/*.jar); like on a
#                                        class path, the first AAR in Maven's order wins (unzip -n)
#         target/generated-sources/r     R.java for the app and for every AAR that has resources
#         target/android/resources.ap_   compiled resources (aapt v1) for Robolectric
set -euo pipefail
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target
OUT=$T/android
rm -rf "$OUT" "$T/generated-sources/r" "$T/classes"   # javac recompiles anyway: R.java is new
mkdir -p "$OUT/aar" "$OUT/assets" "$T/classes" "$T/generated-sources/r"

res_args=(-S src/main/res)
pkgs=()
IFS=':' read -r -a aars < "$T/aars.txt" || true   # file has no trailing newline
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$OUT/aar/$name"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -n "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/assets/"; fi
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    # aapt2-only syntax in AAR values -> aapt v1 syntax:
    #   <id name="x"/>                       -> <item type="id" name="x"/>
    #   <attr format="float" name="android:alpha"/> (re-declares a framework attr) -> no format
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    #   forward references to ids declared later in the file: "@id/x" -> "@+id/x"
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$OUT/assets/"; fi

extra=$(IFS=':'; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" \
  -A "$OUT/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} \
  -F "$OUT/resources.ap_"

echo "android-res.sh: ${#aars[@]} AARs, R classes for: net.gallatia.irishlotto $extra"
