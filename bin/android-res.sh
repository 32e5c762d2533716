#!/usr/bin/env bash
# Android part of the Maven build; exec-maven-plugin runs it at generate-sources, after
# maven-dependency-plugin copied the AARs to target/aar/{main,test}.
#  1. unzips each AAR: classes.jar (and libs/*.jar) into target/classes (test AARs: target/test-classes)
#  2. rewrites the aapt2-only syntax in AAR res/ that Debian's aapt (Android 10) rejects
#  3. links app + Capacitor + AAR resources with aapt against framework-res.apk (API 29) plus a stub
#     holding the newer framework attrs they name -> target/resources.ap_ and R.java for the app;
#     each library's R is generated as empty subclasses of the app's R classes (same ids)
#  4. writes com/android/tools/test_config.properties, which Robolectric reads from the test class path
set -euo pipefail
cd "$(dirname "$0")/.."
T=target X=target/aar/x GEN=target/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
CAP=node_modules/@capacitor/android/capacitor/src/main
R_PKG=app   # the code imports app.R; the manifest package (BuildConfig.APPLICATION_ID) differs
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -d $CAP ] || { echo "missing $CAP: run npm ci" >&2; exit 1; }

# up to date? (a clean build always runs; npm gives node_modules files 1985 mtimes, hence the stamp)
STAMP=$(cat pom.xml "$0" node_modules/@capacitor/android/package.json | md5sum | cut -c1-32)
if [ -f $T/resources.ap_ ] && [ "$(cat $T/android-res.stamp 2>/dev/null)" = "$STAMP" ] &&
   [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets $T/aar/main -newer $T/resources.ap_ 2>/dev/null | head -1)" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -rf $X $GEN $T/stub $T/assets $T/resources.ap_
mkdir -p $X/main $X/test $GEN $T/classes $T/test-classes/com/android/tools $T/stub/res/values $T/assets

# 1. AAR classes onto the class path
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    d=$X/$scope/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $out
    done
  done
done

# 2. resources in aapt 1 syntax (copies of app and Capacitor res/, then each AAR's res/, in that
#    order of precedence); note each library package whose R.txt lists symbols
mkdir -p $X/0app $X/1capacitor; cp -r src/main/res $X/0app/res; cp -r $CAP/res $X/1capacitor/res
RES=() PKGS=(com.getcapacitor.android)
for d in $X/0app $X/1capacitor $X/main/*; do
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ] || continue
  RES+=(-S "$d/res")
  vals=$(find "$d/res" -path '*/values*' -name '*.xml')
  [ -n "$vals" ] || continue
  # <id name=x/> -> <item type=id>; no format on android: attrs in styleables; 30% dimens as fractions;
  # a styleable that names an attr twice keeps the first
  perl -0777 -pi -e '
    s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
    s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
    s/<dimen name="([^"]+)">(-?[0-9.]+%p?)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
    s{(<declare-styleable\b.*?</declare-styleable>)}{my $b=$1; my %s;
      $b=~s/(\s*<attr\b[^>]*\bname="([^"]+)"[^>]*?(?:\/>|>.*?<\/attr>))/$s{$2}++ ? "" : $1/gse; $b}gse' $vals
  # aapt2 macros: inline @macro/name, drop the definitions
  if grep -q '<macro ' $vals; then
    perl -0777 -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' $vals > $d/macros.tsv
    grep -rl -e '@macro/' -e '<macro ' "$d/res" | xargs perl -pi -e '
      BEGIN { open F, "'"$d"'/macros.tsv"; while (<F>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
      s/\@macro\/([A-Za-z0-9_.]+)/$m{$1}/g; s/^\s*<macro name=.*<\/macro>\s*\n//'
  fi
  # aapt 1 wants an id to exist before a layout names it with @id/
  find "$d/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
done

# 3. framework attrs newer than API 29 that the AARs name, at their real ids (android.R.attr of API 35)
echo '<manifest package="android"/>' > $T/stub/AndroidManifest.xml
cat > $T/stub/res/values/public.xml <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M $T/stub/AndroidManifest.xml -S $T/stub/res -F $T/stub/android-stub.apk
cp -r $CAP/assets/. $T/assets/; [ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
# -v30+ resource dirs (dynamic colors, ...) name API 30+ framework resources: left out
if ! aapt package -f -m --auto-add-overlay --max-res-version 29 --custom-package $R_PKG \
    -M src/main/AndroidManifest.xml -I $FW -I $T/stub/android-stub.apk \
    "${RES[@]}" -A $T/assets -J $GEN -F $T/resources.ap_ > $T/aapt.log 2>&1; then
  cat $T/aapt.log >&2; echo "android-res: aapt failed" >&2; exit 1
fi
grep -v -e '^max res 29, skipping' -e 'entry count inconsistent' -e 'is beyond type entryCount' $T/aapt.log || true

R=$GEN/${R_PKG//.//}/R.java
sed -i 's/^    public static final class \([a-z_]*\) {/    public static class \1 {/' $R
TYPES=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' $R)
for pkg in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$pkg" = "$R_PKG" ] && continue
  f=$GEN/${pkg//.//}/R.java; mkdir -p "$(dirname $f)"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $TYPES; do echo "    public static final class $t extends $R_PKG.R.$t {}"; done
    echo "}"; } > $f
done

# 4. Robolectric (4.18.1 reads these three keys)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$R_PKG
PROPS
echo "$STAMP" > $T/android-res.stamp
echo "android-res: $(( ${#RES[@]} / 2 )) res dirs linked, R for $R_PKG + ${#PKGS[@]} library packages"
