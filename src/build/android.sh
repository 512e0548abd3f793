#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources).
#  1. unzips every AAR Maven resolved (lists written by dependency:build-classpath)
#  2. unzips each AAR's classes.jar + libs/*.jar into target/classes (test AARs: target/test-classes)
#  3. runs Debian's aapt: R.java for the app package, the own extra packages and every AAR
#     that ships res/, plus the binary resources apk Robolectric loads (android_resource_apk)
# args: basedir builddir localRepo frameworkRes extraPackages(colon-separated, may be empty)
set -euo pipefail
base=$1 target=$2 repo=$3 framework=$4 extra=${5:-}
aars=$target/aars

# unzip_aars LISTFILE CLASSES_DIR -> prints the unpacked dirs, in list order
unzip_aars() {
  local list=$1 classes=$2 aar dir
  [ -s "$list" ] || return 0
  IFS=: read -ra files < "$list" || true   # file has no trailing newline
  mkdir -p "$classes"
  for aar in "${files[@]}"; do
    dir=$aars/$(dirname "${aar#"$repo"/}")   # target/aars/<group path>/<artifact>/<version>
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    echo "$dir"
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
unzip_aars "$aars/compile-aars.txt" "$target/classes" > "$aars/compile-dirs.txt"
unzip_aars "$aars/test-aars.txt" "$target/test-classes" > /dev/null
mapfile -t main_dirs < "$aars/compile-dirs.txt"

# aapt: app res first (leftmost -S wins), then AARs in Maven's resolution order
S=(-S "$base/src/main/res")
pkgs=()
[ -n "$extra" ] && IFS=: read -ra pkgs <<< "$extra"
for dir in "${main_dirs[@]}"; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  S+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
X=()
extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)
[ -n "$extra_pkgs" ] && X=(--extra-packages "$extra_pkgs")
A=()
[ -d "$base/src/main/assets" ] && A=(-A "$base/src/main/assets")

mkdir -p "$target/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${S[@]}" "${A[@]}" "${X[@]}" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
