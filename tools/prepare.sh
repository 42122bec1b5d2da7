#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. unpacks each AAR's classes.jar (and libs/*.jar) onto the class path, since Maven puts no AAR there;
#  2. links src/main/res with the AARs' resources by Debian's aapt into R classes and a resource APK,
#     and tells Robolectric where they are (com/android/tools/test_config.properties);
#  3. copies src/main/java, less the sources named in tools/left-out.txt, to target/src-build.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AAR classes (test-only AARs such as androidx.test:monitor go to the test class path). They are
#    unpacked once into aar-classes, and the class directories start from them on every build, so no
#    class of a source that is now left out stays behind from an earlier build.
if [ ! -f $T/aars.stamp ] || [ ! -d $T/aar-classes ] || [ -n "$(find $T/aars -newer $T/aars.stamp -name '*.aar' 2>/dev/null)" ]; then
  rm -rf $T/aar-x $T/aar-res $T/aar-classes $T/aar-test-classes
  mkdir -p $T/aar-x $T/aar-res $T/aar-classes $T/aar-test-classes
  for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dest=$T/aar-classes
    case "$name" in monitor-*) dest=$T/aar-test-classes ;; esac
    x=$T/aar-x/$name; mkdir -p "$x"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$x" 2>/dev/null || true
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    if [ -d "$x/res" ] && [ -s "$x/R.txt" ] && [ "$dest" = "$T/aar-classes" ]; then
      bash tools/fixres.sh "$x/res" "$T/aar-res/$name"
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1 > "$T/aar-res/$name.pkg"
    fi
  done
  touch $T/aars.stamp
fi
rm -rf $T/classes $T/test-classes
cp -r $T/aar-classes $T/classes
cp -r $T/aar-test-classes $T/test-classes
mkdir -p $T/test-classes/com/android/tools

# 2. resources
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
pkgs="com.bridabex.bohatemp:com.sysalor"
args=()
for d in $T/aar-res/*/; do
  n=$(basename "$d"); args+=(-S "$d"); pkgs="$pkgs:$(cat $T/aar-res/$n.pkg)"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I $FRAMEWORK --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.bridabex.subtemp
PROPS

# 3. sources less the ones left out
rm -rf $T/src-build && cp -r src/main/java $T/src-build
left=$(grep -v '^\s*\(#\|$\)' tools/left-out.txt || true)
echo "$left" | sed 's#^src/main/java/##' | (cd $T/src-build && xargs -r rm -f)
echo "prepare: built $(find $T/src-build -name '*.kt' -o -name '*.java' | wc -l) sources, $(echo "$left" | grep -c . || true) left out"
