#!/usr/bin/env bash
# android-res.sh BASEDIR ANDROID_ALL_JAR
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR of the build to target/aar/. Does, with Debian's aapt 1, what the Android Gradle plugin
# does for unit tests:
#   1. unpacks each AAR; its classes.jar and libs/*.jar go into target/classes (compile + test path)
#   2. copies app res + AAR res and rewrites aapt2-only syntax so that aapt 1 accepts it
#   3. builds a stub 'android' package with the framework symbols the resources use that are newer
#      than Debian's framework-res.apk (API 29), at their real ids read from android-all
#   4. pins ids: res/values/public.xml, plus every id of each hand-written R.java, plus a type id for
#      every other type; then links app res + AAR res into target/resources.ap_
#   5. writes an R.java per AAR package from the linked R.txt, except for packages that have a
#      hand-written R.java (or R.kt) under src/main/java
#   6. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Needs: bash, unzip, GNU sed/grep, awk (mawk is fine), the JDK's javap, Debian's aapt + android-framework-res.
set -euo pipefail
B=$(cd "$1" && pwd); ALL=$2
T=$B/target; U=$T/aar-unpacked; W=$T/aapt-work; GEN=$T/generated-sources/aar-r
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAN=$B/src/main/AndroidManifest.xml
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs Debian's aapt 1 and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
rm -rf "$U" "$W" "$GEN"; mkdir -p "$U" "$W/app-res" "$W/stub/res/values" "$GEN" "$T/classes"

# 1. unpack the AARs; classes go where javac, kotlinc and surefire all look
for f in "$T"/aar/*.aar; do
  d=$U/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
done
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions" "$T"/classes/META-INF/*.{SF,RSA,DSA}

# 2. aapt2-only syntax -> aapt 1, on copies (the app's own res too)
[ -d "$B/src/main/res" ] && cp -r "$B/src/main/res/." "$W/app-res/"
for r in "$W/app-res" "$U"/*/res; do
  [ -d "$r" ] || continue
  # <macro name="m">?attr/x</macro>: inline every @macro/m, then drop the definitions
  { grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$r" --include='*.xml' || true; } \
    | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' > "$W/macros.sed"
  if [ -s "$W/macros.sed" ]; then
    { grep -rlZ '@macro/' "$r" || true; } | xargs -0 -r sed -i -f "$W/macros.sed" -f "$W/macros.sed"
  fi
  find "$r" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e '/<macro name=/d' \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<dimen name="([^"]+)">[[:space:]]*([-0-9.]+%p?)[[:space:]]*</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#(<attr [^>]*)format="[^"]*"[[:space:]]+([^>]*name="android:)#\1\2#g' \
    -e 's#(<attr [^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g'
  # aapt 1 only takes a reference to an id defined further down the file as @+id
  { grep -rlZ '"@id/' "$r" --include='*.xml' || true; } | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
done

# 3. framework symbols newer than API 29 -> stub package 'android' (id 0x01), linked before framework-res
aapt dump resources "$FW" 2>/dev/null \
  | sed -n 's#^ *spec resource \(0x[0-9a-f]*\) android:\([a-z]*\)/\([^:]*\):.*#\2 \3 \1#p' > "$W/fw.txt"
{ grep -rhoE '(android:[A-Za-z_]+=|name="android:[A-Za-z_]+"|[@?]android:[a-z]+/[A-Za-z0-9_.]+|\?android:[A-Za-z_]+)' \
    "$W/app-res" "$U"/*/res 2>/dev/null || true; } \
  | sed -E 's#^name="android:(.*)"$#attr \1#; s#^android:(.*)=$#attr \1#; s#^[@?]android:([a-z]+)/#\1 #; s#^\?android:#attr #' \
  | sort -u > "$W/used.txt"
awk 'FNR==NR { have[$1" "$2]=1; next } !($1" "$2 in have)' "$W/fw.txt" "$W/used.txt" > "$W/missing.txt"
if [ -s "$W/missing.txt" ]; then
  for t in $(cut -d' ' -f1 "$W/missing.txt" | sort -u); do
    { javap -constants -cp "$ALL" "android.R\$$t" || true; } | sed -n "s/.* int \([A-Za-z0-9_]*\) = \(-*[0-9]*\);/$t \1 \2/p"
  done > "$W/android-ids.txt"
  awk -v fwfile="$W/fw.txt" '
    function num(s,  i, v) { v = 0; s = tolower(s); sub(/^0x/, "", s)
      for (i = 1; i <= length(s); i++) v = v * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1; return v }
    function def(t, n) {
      if (t == "attr") return "<attr name=\"" n "\" format=\"reference|string|color|dimension|float|integer|boolean|fraction\"/>"
      if (t == "color" || t == "drawable") return "<" t " name=\"" n "\">#00000000</" t ">"
      if (t == "dimen") return "<dimen name=\"" n "\">0dp</dimen>"
      if (t == "string") return "<string name=\"" n "\"></string>"
      if (t == "style") return "<style name=\"" n "\"/>"
      if (t == "bool") return "<bool name=\"" n "\">false</bool>"
      if (t == "integer") return "<integer name=\"" n "\">0</integer>"
      return "<item type=\"" t "\" name=\"" n "\"/>" }
    BEGIN { while ((getline l < fwfile) > 0) { split(l, a, " "); v = num(a[3]); if (v > max[a[1]]) max[a[1]] = v } }
    FNR==NR { id[$1" "$2] = $3; next }
    { k = $1" "$2; gsub(/\./, "_", k)
      if (!(k in id)) { print "android-res.sh: android:" $1 "/" $2 " is not in android-all either" > "/dev/stderr"; next }
      print "  " def($1, $2); printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, id[k]
      if (id[k] + 0 > top[$1] + 0) top[$1] = id[k] }
    END { # the first package of a group fixes the entry count of each type: pad the stub past framework-res
      for (t in top) if (top[t] + 0 <= max[t]) {
        print "  " def(t, "stub_pad"); printf "  <public type=\"%s\" name=\"stub_pad\" id=\"0x%08x\"/>\n", t, max[t] + 1 } }
  ' "$W/android-ids.txt" "$W/missing.txt" > "$W/stub-body.xml"
  { echo '<resources>'; cat "$W/stub-body.xml"; echo '</resources>'; } > "$W/stub/res/values/public.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$W/stub/AndroidManifest.xml"
  aapt package -f -x -M "$W/stub/AndroidManifest.xml" -S "$W/stub/res" -F "$W/android-stub.apk"
fi

# 4. pins + link. App res first (first -S wins), then every AAR's res as overlays.
RES=(); for d in "$U"/*/; do [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && RES+=(-S "${d}res"); done
INC=(); [ -f "$W/android-stub.apk" ] && INC=(-I "$W/android-stub.apk"); INC+=(-I "$FW")
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
link() { # link APP_RES_DIR OUT_DIR [more aapt args]
  local app=$1 out=$2; shift 2; mkdir -p "$out"
  if ! aapt package -f --auto-add-overlay -M "$MAN" -S "$app" "${RES[@]}" "${INC[@]}" "${ASSETS[@]}" \
       -J "$out" -m --output-text-symbols "$out" "$@" > "$out/aapt.log" 2>&1; then
    grep -v '^ResourceType W' "$out/aapt.log" >&2; exit 1
  fi
}
# 4a. every id of a hand-written R.java (app or library package) is pinned, so those files cannot drift
#     from the APK (aapt fails on a conflict or on a symbol that has no resource); style fields
#     (Theme_Proto) are mapped back to dotted names (Theme.Proto)
{ grep -rhoE '<style name="[^"]+"' "$W/app-res" "$U"/*/res --include='*.xml' 2>/dev/null || true; } \
  | sed -E 's#<style name="([^"]+)"#\1#' | sort -u > "$W/style-names.txt"
{ find "$B/src/main/java" -name R.java -print0 | xargs -0 -r awk '
    /class [a-z]+/ { for (i = 1; i < NF; i++) if ($i == "class") { t = $(i + 1); sub(/[^a-z].*/, "", t) } }
    t != "styleable" && match($0, /[A-Za-z0-9_]+ *= *(0x7[fF][0-9a-fA-F]+|21[0-9]+) *;/) {
      s = substr($0, RSTART, RLENGTH); n = s; sub(/ *=.*/, "", n); v = s; sub(/^.*= */, "", v); sub(/ *;$/, "", v)
      if (v !~ /^0x/) v = sprintf("0x%08x", v)
      print t, n, tolower(v) }' || true; } | sort -u > "$W/r-pins.all.txt"
#     only the R.java names that some resource (app or library) defines yet are pinned; ids are always
#     pinned (4b declares them); the rest are listed in unpinned-r.txt
cp -r "$W/app-res" "$W/pass0-res"
{ grep -rlZ '<public ' "$W/pass0-res" --include='*.xml' || true; } | xargs -0 -r sed -i '/<public /d'
link "$W/pass0-res" "$W/pass0"
awk -v have="$W/pass0/R.txt" 'BEGIN { while ((getline l < have) > 0) { split(l, a, " "); ok[a[2]" "a[3]] = 1 } }
  $1 == "id" || ($1" "$2 in ok) { print; next } { print > "/dev/stderr" }' "$W/r-pins.all.txt" \
  > "$W/r-pins.txt" 2> "$W/unpinned-r.txt"
awk -v styles="$W/style-names.txt" '
  BEGIN { while ((getline l < styles) > 0) { k = l; gsub(/\./, "_", k); style[k] = l }; print "<resources>" }
  { n = $2; if ($1 == "style" && (n in style)) n = style[n]; print "  <public type=\"" $1 "\" name=\"" n "\" id=\"" $3 "\"/>" }
  END { print "</resources>" }' "$W/r-pins.txt" > "$W/rjava-public.xml"
[ -s "$W/r-pins.txt" ] && mkdir -p "$W/app-res/values" && cp "$W/rjava-public.xml" "$W/app-res/values/zz-android-res-rjava.xml"
# 4b. an id that only appears as @+id in a layout is created after <public> is checked: declare it in values
{ grep -rhoE '<public [^>]*type="id"[^>]*>' "$W/app-res" --include='*.xml' || true; } \
  | sed -nE 's#.*name="([^"]+)".*#\1#p' | sort -u > "$W/pinned-ids.txt"
{ grep -rhoE '<item [^>]*type="id"[^>]*>' "$W/app-res" --include='*.xml' || true; } \
  | sed -nE 's#.*name="([^"]+)".*#\1#p' | sort -u > "$W/declared-ids.txt"
if [ -n "$(comm -23 "$W/pinned-ids.txt" "$W/declared-ids.txt")" ]; then
  comm -23 "$W/pinned-ids.txt" "$W/declared-ids.txt" \
    | awk 'BEGIN { print "<resources>" } { print "  <item type=\"id\" name=\"" $1 "\"/>" } END { print "</resources>" }' \
    > "$W/app-res/values/zz-android-res-ids.xml"
fi
# 4c. aapt 1 aborts ("First type is not attr!") unless type 0x01 is attr or empty, so once attr is pinned
#     elsewhere (aapt2 numbering: 0x7f04....) every type must be pinned. A first link without any <public>
#     lists the types; each type left free gets a free type id (attr gets 0x01 when that is free).
cp -r "$W/app-res" "$W/nopublic-res"
{ grep -rlZ '<public ' "$W/nopublic-res" --include='*.xml' || true; } | xargs -0 -r sed -i '/<public /d'
link "$W/nopublic-res" "$W/pass1"
{ grep -rhoE '<public [^>]*>' "$W/app-res" --include='*.xml' || true; } \
  | sed -nE 's#.*type="([a-z]+)".*id="0x7f([0-9a-fA-F]{2}).*#\1 \2#p' | sort -u > "$W/pinned-types.txt"
awk -v pinned="$W/pinned-types.txt" '
  BEGIN { while ((getline l < pinned) > 0) { split(l, a, " "); typ[a[1]] = 1; used[tolower(a[2])] = 1 } }
  $2 != "styleable" && !($2 in typ) && !($2 in first) { first[$2] = $3; order[++n] = $2 }
  END { if (n == 0) exit; print "<resources>"; next_id = 2
    for (i = 1; i <= n; i++) { t = order[i]
      if (t == "attr" && !("01" in used)) h = "01"
      else { do { h = sprintf("%02x", next_id++) } while (h in used) }
      used[h] = 1; printf "  <public type=\"%s\" name=\"%s\" id=\"0x7f%s0000\"/>\n", t, first[t], h }
    print "</resources>" }' "$W/pass1/R.txt" > "$W/types-public.xml"
[ -s "$W/types-public.xml" ] && cp "$W/types-public.xml" "$W/app-res/values/zz-android-res-types.xml"
link "$W/app-res" "$W/gen" -F "$T/resources.ap_"

# 5. R classes from the linked R.txt: one per AAR package (and the app package) without a hand-written R
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MAN" | head -1)
{ echo "$APP $W/gen/R.txt"
  for d in "$U"/*/; do [ -s "$d/R.txt" ] && echo "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1) ${d}R.txt"; done
} | sort > "$W/r-packages.txt"
for p in $(cut -d' ' -f1 "$W/r-packages.txt" | uniq); do
  dir=${p//.//}
  if [ -f "$B/src/main/java/$dir/R.java" ] || [ -f "$B/src/main/java/$dir/R.kt" ]; then continue; fi
  mkdir -p "$GEN/$dir"
  # symbols a library lists but the link lacks (stale transitive R.txt entries) are left out
  awk -v pkg="$p" -v logf="$W/unlinked-symbols.txt" '
    FNR==NR { k=$1" "$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k]=v; next }
    { k=$1" "$2" "$3; if (!(k in val)) { print pkg, k >> logf; next } if (k in seen) next; seen[k]=1
      n[$2]++; body[$2, n[$2]] = "    public static final " $1 " " $3 " = " val[k] ";" }
    END { print "package " pkg ";\n\npublic final class R {\n  private R() {}"
      for (t in n) { print "  public static final class " t " {\n    private " t "() {}"; for (i = 1; i <= n[t]; i++) print body[t, i]; print "  }" }
      print "}" }' \
    "$W/gen/R.txt" $(awk -v p="$p" '$1==p {print $2}' "$W/r-packages.txt") > "$GEN/$dir/R.java"
done

# 6. Robolectric, binary resources mode
mkdir -p "$T/test-classes/com/android/tools"
{ echo "android_resource_apk=$T/resources.ap_"
  echo "android_merged_manifest=$MAN"
  [ -d "$B/src/main/assets" ] && echo "android_merged_assets=$B/src/main/assets"
  echo "android_custom_package=$APP"
} > "$T/test-classes/com/android/tools/test_config.properties"
