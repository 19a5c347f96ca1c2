#!/usr/bin/env bash
# Unpacks AARs copied by maven-dependency-plugin and runs aapt2 over app + library resources.
#   $1 = project basedir, $2 = build directory (target), $3 = app package
set -euo pipefail
BASE="$1"; TARGET="$2"; PKG="$3"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
# Resource folders whose -vNN qualifier is above the framework-res API level cannot be linked by
# aapt2 from Android 10 (unknown android: attributes such as android:lStar); they are skipped.
MAX_API=29

UNPACK="$TARGET/aar-unpacked"; RES_FILTERED="$TARGET/aar-res"; FLAT="$TARGET/aapt2-flat"
GEN_APP="$TARGET/generated-sources/r-app"; GEN_LIBS="$TARGET/generated-sources/r-libs"; CLASSES="$TARGET/classes"; TEST_CLASSES="$TARGET/test-classes"
rm -rf "$UNPACK" "$RES_FILTERED" "$FLAT" "$GEN_APP" "$GEN_LIBS"
mkdir -p "$UNPACK" "$RES_FILTERED" "$FLAT" "$GEN_APP" "$GEN_LIBS" "$CLASSES" "$TEST_CLASSES"

extract_classes() { # aar-dir dest
  local d="$1" dest="$2" j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$dest"
  done
  rm -rf "$dest/META-INF/MANIFEST.MF" "$dest/module-info.class" "$dest/META-INF/versions"
}

declare -A LIB_RTXT=()
LIB_FLATS=()
for scope in main test; do
  for aar in "$TARGET/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d="$UNPACK/$name"
    mkdir -p "$d"
    unzip -qq -o "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 2>/dev/null || true
    if [ "$scope" = main ]; then extract_classes "$d" "$CLASSES"; else extract_classes "$d" "$TEST_CLASSES"; fi
    [ "$scope" = main ] || continue
    lpkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
    # a library needs an R class if it declares resources (R.txt not empty)
    if [ -s "$d/R.txt" ] && [ "$lpkg" != "$PKG" ]; then LIB_RTXT[$lpkg]="${LIB_RTXT[$lpkg]:+${LIB_RTXT[$lpkg]},}$d/R.txt"; fi
    if [ -d "$d/res" ]; then
      mkdir -p "$RES_FILTERED/$name"
      for rd in "$d/res"/*/; do
        [ -d "$rd" ] || continue
        rdn=$(basename "$rd")
        v=$(echo "$rdn" | grep -o -- '-v[0-9][0-9]*' | tr -dc '0-9' || true)
        if [ -n "$v" ] && [ "$v" -gt "$MAX_API" ]; then continue; fi
        cp -r "$rd" "$RES_FILTERED/$name/$rdn"
      done
      python3 "$BASE/tools/fix-res.py" "$RES_FILTERED/$name"
      if [ -n "$(ls -A "$RES_FILTERED/$name")" ]; then
        aapt2 compile --dir "$RES_FILTERED/$name" -o "$FLAT/$name.zip"
        LIB_FLATS+=(-R "$FLAT/$name.zip")
      fi
    fi
  done
done

aapt2 compile --dir "$BASE/src/main/res" -o "$FLAT/app.zip"
aapt2 link -o "$TARGET/resources.ap_" -I "$FRAMEWORK_RES" \
  --manifest "$BASE/src/main/AndroidManifest.xml" \
  --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 34 \
  --java "$GEN_APP" --output-text-symbols "$TARGET/R.txt" \
  "${LIB_FLATS[@]}" -R "$FLAT/app.zip"

# one R class per library package, holding that library's symbols with the final ids
GEN_ARGS=()
for k in "${!LIB_RTXT[@]}"; do GEN_ARGS+=("$k=${LIB_RTXT[$k]}"); done
python3 "$BASE/tools/gen-r.py" "$TARGET/R.txt" "$GEN_LIBS" "${GEN_ARGS[@]}" 2> "$TARGET/gen-r.log"

# merged manifest: the app manifest is used as is
mkdir -p "$TEST_CLASSES/com/android/tools" "$TARGET/merged-assets"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$TARGET/merged-assets
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
PROPS
