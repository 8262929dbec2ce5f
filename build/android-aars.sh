#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; run by exec-maven-plugin.
#
#   android-aars.sh main <basedir> <builddir> <android-all.jar>   (phase generate-sources)
#     1. unpacks each AAR that maven-dependency-plugin copied to <builddir>/aar/main/*.aar
#        into <builddir>/aar/main/<name>/ and its classes.jar (+ libs/*.jar) into <builddir>/classes,
#        so that kotlinc, javac and surefire all see the AAR classes;
#     2. runs aapt (v1): app res first, then every AAR's res as an overlay, against Debian's
#        framework-res.apk; writes R.java for the app package and for every AAR package that has
#        resources (--extra-packages) to <builddir>/generated-sources/r, the compiled resources to
#        <builddir>/resources.ap_ (Robolectric reads it, see test_config.properties), R.txt beside it.
#   android-aars.sh test <builddir>             (phase generate-test-sources)
#     unpacks test-scope AARs (androidx.test:monitor, from Robolectric) into <builddir>/test-classes.
set -euo pipefail
mode=$1
case $mode in
  main) base=$2 out=$3 classes=$3/classes dir=$3/aar/main android_all=$4 ;;
  test) out=$2 classes=$2/test-classes dir=$2/aar/test ;;
  *) echo "usage: $0 main <basedir> <builddir> <android-all.jar> | test <builddir>" >&2; exit 2 ;;
esac
jdk=${JAVA_HOME:+$JAVA_HOME/bin/}
command -v "${jdk}jar" >/dev/null || jdk=
jar=${jdk}jar

# AARs are made by aapt2; rewrite what aapt v1 cannot read.
aapt2_to_aapt1() {
  local res=$1
  # values: <id name="x"/> -> <item type="id" name="x"/>;
  #   <attr format="f" name="android:x"/> in a declare-styleable: v1 takes it for a redefinition;
  #   <dimen name="x">30%</dimen>: v1 wants <item type="dimen" format="fraction">
  find "$res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    {} +
  # layouts etc.: @id/x used before the @+id/x that defines it: v1 wants @+id/x there
  find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
  # <macro name="m">value</macro> (Material >= 1.7): put the value where @macro/m is used, drop the macro
  local macros=$res/../macros.sed
  find "$res" -path '*/values*/*.xml' -exec cat {} + \
    | sed -nE 's#.*<macro name="([^"]+)">([^<]*)</macro>.*#s|@macro/\1([<"])|\2\\1|g#p' > "$macros"
  if [ -s "$macros" ]; then
    find "$res" -name '*.xml' -exec sed -i -E -f "$macros" -e '/<macro /d' {} +
  fi
}

mkdir -p "$classes"
shopt -s nullglob
for aar in "$dir"/*.aar; do
  d=${aar%.aar}
  # unpacked by an earlier build, and its classes are still there
  [ "$d/.unpacked" -nt "$aar" ] && [ -d "$classes/META-INF" ] && continue
  rm -rf "$d" && mkdir -p "$d"
  (cd "$d" && "$jar" xf "$aar")
  [ -d "$d/res" ] && aapt2_to_aapt1 "$d/res"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    (cd "$classes" && "$jar" xf "$j")
  done
  touch "$d/.unpacked"
done
rm -f "$classes/META-INF/MANIFEST.MF"
[ "$mode" = main ] || exit 0

framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

# framework-res.apk is Android 10 (API 29); AARs made for newer SDKs name newer framework
# resources (android:attr/lStar, @android:color/system_accent1_500, ...). framework-extra.apk
# supplies every public resource of android-all's android.R (the compile API) that
# framework-res.apk lacks, with android-all's ids; its values are dummies: at run time
# Robolectric uses the real framework of the SDK under test.
extra_fw=$out/framework-extra.apk
if [ ! -f "$extra_fw" ] || [ "$android_all" -nt "$extra_fw" ] || [ "$0" -nt "$extra_fw" ]; then
  w=$out/framework-extra && rm -rf "$w" && mkdir -p "$w/res/values"
  aapt dump resources "$framework" 2>/dev/null \
    | awk '$1 == "spec" && $2 == "resource" { n = $4; sub(/^android:/, "", n); sub(/:$/, "", n); gsub(/\./, "_", n); print n }' \
    | sort -u > "$w/have.txt"
  types="attr id color string dimen bool integer array drawable"
  "${jdk}javap" -constants -cp "$android_all" $(for t in $types; do printf 'android.R$%s ' "$t"; done) \
    | awk '/^public final class android\.R\$/ { t = $4; sub(/.*\$/, "", t) }
           / static final int [A-Za-z0-9_]+ = [0-9]+;/ { v = $7; sub(/;/, "", v); print t "/" $5, v }' \
    | awk 'NR == FNR { have[$1] = 1; next } !($1 in have)' "$w/have.txt" - \
    | awk -v pub="$w/res/values/public.xml" -v val="$w/res/values/values.xml" '
        BEGIN { print "<resources>" > pub; print "<resources>" > val }
        { split($1, a, "/"); t = a[1]; n = a[2]
          printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, $2 > pub
          if (t == "attr") d = "<attr name=\"" n "\"/>"
          else if (t == "id") d = "<item type=\"id\" name=\"" n "\"/>"
          else if (t == "color" || t == "drawable") d = "<" t " name=\"" n "\">#00000000</" t ">"
          else if (t == "string") d = "<string name=\"" n "\">" n "</string>"
          else if (t == "dimen") d = "<dimen name=\"" n "\">0dp</dimen>"
          else if (t == "bool") d = "<bool name=\"" n "\">false</bool>"
          else if (t == "integer") d = "<integer name=\"" n "\">0</integer>"
          else d = "<array name=\"" n "\"/>"
          print "  " d > val }
        END { print "</resources>" > pub; print "</resources>" > val }'
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$w/AndroidManifest.xml"
  aapt package -f -x -M "$w/AndroidManifest.xml" -S "$w/res" -F "$extra_fw"
fi

# Sources: src/main/java less R$id.java (its fixed ids go to aapt as public ids below) and the
# files still left out of the build (build/left-out.txt, one path under src/main/java a line).
src=$out/java-src
rm -rf "$src" && mkdir -p "$src"
(cd "$base/src/main/java" && find . -type f ! -name 'R$id.java' | sed 's#^\./##' \
  | grep -vxF -f <(grep -v '^#' "$base/build/left-out.txt" || true) | tar -cf - -T - ) | tar -C "$src" -xpf -
# App res: src/main/res plus public.xml/ids.xml that pin the ids of R$id.java.
appres=$out/res
rm -rf "$appres" && mkdir -p "$appres/values"
[ -d "$base/src/main/res" ] && cp -a "$base/src/main/res/." "$appres/"
ids=$(grep -oE 'int [A-Za-z0-9_]+ = 0x7f[0-9a-f]{6}' "$base/src/main/java/com/gb/jalrotor/R\$id.java" | awk '{print $2, $4}')
{ echo '<resources>'; echo "$ids" | awk '{printf "    <public type=\"id\" name=\"%s\" id=\"%s\"/>\n", $1, $2}'; echo '</resources>'; } > "$appres/values/public.xml"
{ echo '<resources>'; echo "$ids" | awk '{printf "    <item type=\"id\" name=\"%s\"/>\n", $1}'; echo '</resources>'; } > "$appres/values/ids_fixed.xml"

gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
# With several -S, the first one wins a conflict: the app's res first, AARs after it as overlays;
# --auto-add-overlay keeps what only an AAR defines.
res=()
res+=(-S "$appres")
packages=(com.wellavia.common)
for d in "$dir"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  # a library whose R.txt is not empty reads its own R class at run time
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && packages+=("$p")
  fi
done
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" -I "$extra_fw"
  "${res[@]}" "${assets[@]}" "${extra[@]}"
  -J "$gen" --output-text-symbols "$out" -F "$out/resources.ap_")
echo "${cmd[*]}"
# Harmless noise, filtered: "ResourceType W ..." (the two "android" packages have types of
# different sizes) and "warning: Package not found for resource #0101..." (aapt looks for the
# format of a framework-extra attr, finds none, and takes any type, as declared).
set +e
"${cmd[@]}" 2>&1 | grep -vE '^ResourceType W |^warning: Package not found for resource #01'
status=${PIPESTATUS[0]}
set -e
exit "$status"
