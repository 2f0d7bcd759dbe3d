#!/bin/sh
# Copies src/main/java into target/src, less the paths that excluded.txt lists
# (one path a line, from the project's root; '#' starts a comment).
set -e
rm -rf target/src && mkdir -p target && cp -r src/main/java target/src
sed 's/#.*//' excluded.txt | while read -r p; do
  [ -n "$p" ] && rm -rf "target/src/${p#src/main/java/}"
done
exit 0
