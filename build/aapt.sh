#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes,
# compiles src/main/res with every AAR's resources into target/res.apk plus R.java for each package,
# and writes R2 (com.vellaza.baselib, formbuilderlib, infocenterlib): R under another name.
set -eo pipefail
cd "$(dirname "$0")/.."
out=target/generated-sources/r; mkdir -p "$out" target/classes
args=(); pkgs=(com.vellaza.baselib com.vellaza.language com.vellaza.webviewlib com.vellaza.profilelib com.vellaza.reportlib
  com.vellaza.infocenterlib com.vellaza.formbuilderlib com.vellaza.taskallocationlib com.vellaza.broadcastlib)
for aar in target/aars/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$aar")")
  (cd target/classes && jar xf "../../$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd target/classes && jar xf "../../$j"); done
  rm -rf target/classes/META-INF
  [ -d "$d/res" ] && args+=(-S "$d/res") && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F target/res.apk --extra-packages "$extra" 2>&1 | { grep -v "nothing matches overlay file" || true; }
alias_r() { # $1 package, $2 class name
  local dir="$out/${1//.//}"; mkdir -p "$dir"
  awk -v pkg="$1" -v cls="$2" '
    /^package / { print "package " pkg ";"; next }
    /^public final class R / { print "public final class " cls " {"; next }
    { print }' "$out/com/fendaza/gooday/R.java" > "$dir/$2.java"
}
for p in com.vellaza.baselib com.vellaza.formbuilderlib com.vellaza.infocenterlib; do alias_r "$p" R2; done
mkdir -p target/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.fendaza.gooday\n' "$PWD/target/res.apk" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
