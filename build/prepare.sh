#!/usr/bin/env bash
# Build step run by Maven (process-sources): the sources that compile, the AAR classes on the
# class path, and the resources through Debian's aapt (R classes and the table Robolectric loads).
set -euo pipefail
T=$1
ROOT=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. Sources: src/main/java less the files in pending-files.txt, plus stubs/
rm -rf "$T/app-sources"
mkdir -p "$T/app-sources"
cp -r src/main/java/. "$T/app-sources/"
[ -d stubs ] && cp -r stubs/. "$T/app-sources/"
if [ -f pending-files.txt ]; then
  while IFS= read -r f; do
    [ -n "$f" ] && rm -f "$T/app-sources/$f"
  done < pending-files.txt
fi

# 2. AAR classes: each AAR's classes.jar (and libs/*.jar) into target/classes or target/test-classes
unpack() { # dir-of-aars classes-dir
  local from=$1 into=$2
  mkdir -p "$into" "$T/aar"
  for aar in "$from"/*.aar; do
    [ -e "$aar" ] || continue
    local name dir
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$into" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
      done
      touch "$dir/.done"
    fi
  done
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

# 3. Resources: library res/ folders (made readable for Debian's aapt, which knows API 29), the app's
#    res/, one aapt run for R of the app, the SDK packages and each library, and the resource table.
STAMP="$T/resources.stamp"
SUM=$( (ls "$T"/aars/main; find src/main/res src/main/AndroidManifest.xml build/prepare.sh -type f -exec md5sum {} +) | md5sum | cut -d' ' -f1)
if [ ! -f "$STAMP" ] || [ "$(cat "$STAMP")" != "$SUM" ]; then
  RES_ARGS=()
  PACKAGES=(com.lantatix.fineadscreensdk com.lantatix.finechubsdk)
  rm -rf "$T/aar-res"; mkdir -p "$T/aar-res"
  for aar in "$T"/aars/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    [ -d "$dir/res" ] || continue
    [ -n "$(ls -A "$dir/res")" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] || continue
    cp -r "$dir/res" "$T/aar-res/$name"
    # folders for API 30 and later name framework resources that API 29's table lacks
    find "$T/aar-res/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)$' -exec rm -rf {} +
    # android:lStar is API 31; <id name=…/> in values wants the <item type="id"> form; a framework
    # attribute is not given a format again
    find "$T/aar-res/$name" -name '*.xml' -exec sed -i \
      -e 's/ android:lStar="[^"]*"//g' \
      -e '/<item name="android:lStar">/d' -e '/<attr name="android:lStar"/d' \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    # aapt wants an id declared before an @id/ reference to it in the same layout
    find "$T/aar-res/$name" -path '*/layout*/*.xml' -exec sed -i -e 's/="@id\//="@+id\//g' {} +
    RES_ARGS+=(-S "$T/aar-res/$name")
    PACKAGES+=("$pkg")
  done
  rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
  mkdir -p src/main/assets
  EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | grep -v -x com.pelrivik.chunjamun | paste -sd: -)
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$EXTRA"
  # R classes are many and large: compiled here once, straight into target/classes
  mkdir -p "$T/classes"
  javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)
  echo "$SUM" > "$STAMP"
fi

# 4. What Robolectric loads in binary resource mode
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.pelrivik.chunjamun
PROPS
