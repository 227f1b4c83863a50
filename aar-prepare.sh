#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/*.aar.
#  1. unzips each AAR; its classes.jar (and libs/*.jar) go into target/classes, so kotlinc, javac and surefire see them;
#  2. rewrites the few aapt2-only constructs in AAR resources that Debian's aapt (v1) rejects;
#  3. compiles src/main/res plus every AAR's res/ with aapt into target/resources.ap_ (read by Robolectric)
#     and writes R.java for the app package and for every AAR package that has resources.
set -euo pipefail
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
  # framework-res.apk is API 29: drop -v30+ resource variants (they use android:lStar, @android:color/system_*)
  find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
  # aapt v1 fixes: <id name=x/> -> <item type="id"/>; <dimen>30%</dimen> -> fraction item; no format= on android: attrs;
  # android:lStar (API 31, androidx.core) -> own attr android_lStar, so R.styleable.ColorStateListItem_android_lStar still exists
  perl -0777 -i -pe '
      s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
      s#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="$1">$2</item>#g;
      s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
      s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g;
      s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g;' "$dir"/res/values*/*.xml
  # aapt v1 wants ids referenced in layouts to exist already: @id/x -> @+id/x
  find "$dir/res" -path '*/layout*/*.xml' -exec perl -i -pe 's#"\@id/#"\@+id/#g' {} +
  if grep -q '<macro ' "$dir/res/values/values.xml" 2>/dev/null; then
    perl -0777 -i -e '
      my %m; my $vals = "$ARGV[0]"; local $/;
      open my $fh, "<", $vals; my $v = <$fh>; close $fh;
      $m{$1} = $2 while $v =~ m#<macro name="([^"]+)">([^<]*)</macro>#g;
      for my $f (@ARGV) {
        open my $in, "<", $f; my $s = <$in>; close $in;
        $s =~ s#\s*<macro name="[^"]+">[^<]*</macro>##g;
        1 while $s =~ s#\@macro/(\w+)#$m{$1}#g;
        open my $out, ">", $f; print $out $s; close $out;
      }' "$dir/res/values/values.xml" $(grep -rl '@macro/\|<macro ' "$dir/res")
  fi
  res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
# the app's ad layer reads R unqualified in its own package
pkgs+=(com.lorratix.adfactory)
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# aapt wrote a full 2 MB copy of R.java for every library package (slow to compile). Shrink each to nested classes that
# extend the app's (field look-ups resolve through superclasses), so javac compiles the resource table once.
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
appR="$T/generated-sources/r/${app//.//}/R.java"
types=$(sed -n 's/^ *public static final class \([a-z_]*\) {/\1/p' "$appR")
sed -i 's/^\( *\)public static final class \([a-z_]*\) {/\1public static class \2 {/' "$appR"
for p in "${pkgs[@]}"; do
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app.R.$t {}"; done
    echo "}"; } > "$T/generated-sources/r/${p//.//}/R.java"
done
