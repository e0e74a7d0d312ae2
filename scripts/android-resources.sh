#!/usr/bin/env bash
# The Android part of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# <build dir>/aars, puts their classes on the class path (<build dir>/classes), runs Debian's aapt over the
# app's and the AARs' resources (one table, R for the app's two packages and for each AAR package) and
# writes Robolectric's test_config.properties.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $fw ]; then
  apt-get install -y -q aapt android-framework-res >/dev/null
fi

# The sources to compile: src/main/java less the classes kept out of the build (scripts/kept-out.txt),
# as a tree of links, so that kotlinc and javac both leave them out.
rm -rf "$out/src-main"; mkdir -p "$out/src-main"
cp -rs "$base/src/main/java/." "$out/src-main/"
grep -v '^#' "$base/scripts/kept-out.txt" | while read -r f; do [ -n "$f" ] && rm -f "$out/src-main/${f#src/main/java/}"; done

un=$out/aar; cls=$out/classes; r=$out/generated-sources/r
mkdir -p "$un" "$cls" "$r"
res=(-S "$base/src/main/res"); pkgs=(com.lf.power.quick)
for a in "$out"/aars/*.aar; do
  d=$un/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$a")
    j=$out/jetify/$(basename "$a" .aar).jar   # the support-library AARs, pointed at androidx (pom)
    [ -f "$j" ] || j=$d/classes.jar
    for j in "$j" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$cls" && jar xf "$j")
    done
    rm -rf "$cls/META-INF/MANIFEST.MF"
    if [ -d "$d/res" ]; then
      # What aapt 10 can't read: bare <id/> items, formats on android: attrs in styleables,
      # "@id/" references before their ids, and the android:lStar attr (newer than its framework).
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I $fw -J "$r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${res[@]}" "${assets[@]}" \
  -F "$out/resources.ap_"
# core >= 1.7 reads ColorStateListItem_android_lStar: the same index as ColorStateListItem_lStar.
find "$r" -name R.java -exec sed -i -E \
  's#^(\s*public static final int ColorStateListItem_lStar\s*=\s*([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar=\2;#' {} +

mkdir -p "$cls/com/android/tools"
cat > "$cls/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.lf.power.quick.charge
EOF
