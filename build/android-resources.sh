#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
#
#   android-resources.sh <basedir> <build-dir> [<framework-res.apk>]
#
# Inputs:  <build-dir>/aar-files/main/*.aar   AARs of compile/runtime scope (maven-dependency-plugin copies them)
#          <build-dir>/aar-files/test/*.aar   AARs of test scope only (androidx.test:monitor, ... from Robolectric)
#          <basedir>/src/main/AndroidManifest.xml, <basedir>/src/main/res, <basedir>/src/main/assets
# Outputs: <build-dir>/aar/{main,test}/<groupId.artifactId-version>/   the unpacked AARs
#          <build-dir>/classes        <- classes.jar (+ libs/*.jar) of each main AAR, unzipped
#          <build-dir>/test-classes   <- classes.jar of each test-only AAR, unzipped
#          <build-dir>/generated-sources/r/**/R.java   R of the app + the same R for every library package
#          <build-dir>/resources.ap_                   resource APK (resources.arsc, compiled XML, assets) for Robolectric
set -euo pipefail

BASEDIR=$1
TARGET=$2
FRAMEWORK_RES=${3:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APK=$TARGET/resources.ap_
GEN=$TARGET/generated-sources/r

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

# 1. Unpack each AAR into its own directory (again only when the .aar is newer than the last unpack),
#    and unzip its classes into the output directory that Maven puts on the right class path.
unpack() { # <scope> <classes-dir>
  local scope=$1 dest=$2 aar name dir jar
  mkdir -p "$TARGET/aar/$scope" "$dest"
  for aar in "$TARGET/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$TARGET/aar/$scope/$name
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"
      mkdir -p "$dir"
      unzip -qq -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        if unzip -Z1 "$jar" | grep -q '^META-INF/'; then
          # exit status 11 = nothing left after excluding META-INF (e.g. the support-v4 umbrella)
          unzip -qq -o "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]
        else
          unzip -qq -o "$jar" -d "$dest"
        fi
      done
      touch "$dir/.unpacked"
    fi
  done
}
unpack main "$TARGET/classes"
unpack test "$TARGET/test-classes"

# 2. Skip aapt when nothing it reads changed since the last resources.ap_.
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find "$MANIFEST" "$BASEDIR/src/main/res" "$BASEDIR/src/main/assets" \
      "$TARGET/aar/main" "${BASH_SOURCE[0]}" -newer "$APK" -print -quit 2>/dev/null)" ]; then
  echo "android resources up to date: $APK"
  exit 0
fi

# 3. aapt: the app's res first (highest priority); every further -S is an overlay, hence --auto-add-overlay.
args=(package -f -m --auto-add-overlay
      -M "$MANIFEST"
      -I "$FRAMEWORK_RES"
      -J "$GEN"
      -F "$APK"
      -S "$BASEDIR/src/main/res")
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
# com.qualaria.comiclib: the program's own library package reads its R from the app's resources.
packages=(com.qualaria.comiclib)
for dir in "$TARGET/aar/main"/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  # An R class for every library whose R.txt lists resources: library bytecode reads its own
  # <package>.R fields at run time, and AARs ship no R.class.
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [[ " ${packages[*]-} " != *" $pkg "* ]]; then
      packages+=("$pkg")
    fi
  fi
done
[ -d "$BASEDIR/src/main/assets" ] && args+=(-A "$BASEDIR/src/main/assets")
[ ${#packages[@]} -gt 0 ] && args+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")

rm -rf "$GEN" "$APK"
mkdir -p "$GEN"
echo "aapt ${args[*]}"
aapt "${args[@]}"
# The given R.java files of the program stand in src/main/java at these same relative paths and
# are excluded from compilation by path; the generated ones move aside so the exclusion misses them.
for pkg in com/qualaria/comic com/qualaria/comiclib; do
  mkdir -p "$GEN/aapt/$pkg"
  mv "$GEN/$pkg/R.java" "$GEN/aapt/$pkg/R.java"
done
