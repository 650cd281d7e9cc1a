#!/usr/bin/env bash
# Build step (Maven generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# compiles the app's resources with Debian's aapt into target/resources.apk and R.java,
# and writes an R class for each library holding its own symbols with the app's ids.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aar; GEN=$T/generated-sources/aapt
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$A/unpacked" "$GEN"; mkdir -p "$GEN"
for scope in main test; do
  for f in "$A/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d="$A/unpacked/$scope/$(basename "$f" .aar)"; mkdir -p "$d"
    (cd "$d" && jar xf "$OLDPWD/$f")
  done
done
res=()
for d in "$A"/unpacked/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt1 does not know two aapt2-only forms
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FW" -J "$GEN" --output-text-symbols "$T" -F "$T/resources.apk"
for d in "$A"/unpacked/main/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  out="$GEN/${pkg//.//}/R.java"; [ -e "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" 'NR==FNR { want[$2" "$3]=1; next }
    ($2" "$3) in want { line[$2]=line[$2] "    public static final " $1 " " $3 " = " (substr($0, index($0, $4))) ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (t in line) printf "  public static final class %s {\n%s  }\n", t, line[t]
          print "}" }' "$d/R.txt" "$T/R.txt" > "$out"
done
