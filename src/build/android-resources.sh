#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Usage: BASEDIR TARGET AAPT FRAMEWORK_RES_APK
# Unzips every resolved AAR; its classes.jar (+ libs/*.jar) goes into target/classes (test-only
# AARs: target/test-classes); all res/ dirs are compiled by aapt v1 into ONE resource table
# (target/android/resources.ap_) with R.java for the app and every library package.
set -euo pipefail
basedir=$1 target=$2 aapt=$3 framework_res=$4
work=$target/android gen=$target/generated-sources/r

for tool in "$aapt" unzip; do
  command -v "$tool" >/dev/null || { echo "missing $tool: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework_res" ] || { echo "missing $framework_res: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$work/aar" "$gen"
mkdir -p "$work/aar" "$gen" "$target/classes" "$target/test-classes"

res_args=(-S "$basedir/src/main/res")   # first -S wins: the app overrides its libraries
packages=()
unpack_aars() {   # $1: ':'-separated AAR paths (resolution order), $2: classes destination
  local aar dir jar
  [ -s "$1" ] || return 0
  while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    dir=$work/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # AAR values are aapt2-style: <id name="x"/> must be <item type="id" name="x"/> for aapt v1
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*(/>|>[[:space:]]*</id>)#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
    fi
  done < <(tr ':' '\n' < "$1"; echo)   # echo: the list has no final newline
}
unpack_aars "$work/aars-main.txt" "$target/classes"
unpack_aars "$work/aars-test.txt" "$target/test-classes"

extra_packages=$(printf '%s\n' "${packages[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)
cmd=("$aapt" package -f -m --auto-add-overlay -M "$basedir/src/main/AndroidManifest.xml"
  -I "$framework_res" "${res_args[@]}" -J "$gen" -F "$work/resources.ap_")
[ -z "$extra_packages" ] || cmd+=(--extra-packages "$extra_packages")
printf '%q ' "${cmd[@]}" > "$work/aapt-command.txt"
"${cmd[@]}"
