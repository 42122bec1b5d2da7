#!/bin/bash
# Usage: tools/iterate.sh [--fresh]   (developer tool, run inside a checkout)
# Compiles; adds every src/main/java source that fails to tools/left-out.txt; repeats until the build
# compiles. --fresh first empties the list (keeping its comment header), so every first-commit source
# that now compiles comes into the build. Log of the last round: target/iter.log
set -u
top=$(git rev-parse --show-toplevel); cd "$top"
export MAVEN_OPTS="-Xmx3g"; mkdir -p target
if [ "${1:-}" = "--fresh" ]; then grep '^#' tools/left-out.txt > /tmp/lo.$$; mv /tmp/lo.$$ tools/left-out.txt; fi
for i in $(seq 1 60); do
  mvn -B -q -o compile -DskipTests > target/iter.log 2>&1 || true
  if ! grep -q "ERROR" target/iter.log; then echo "round $i: compiles"; break; fi
  files=$(grep -oE "target/src-build/[^:]*\.(kt|java)" target/iter.log | sed 's#.*target/src-build/#src/main/java/#' | sort -u)
  n=$(echo "$files" | grep -c .)
  echo "round $i: $n failing sources left out"
  if [ "$n" -eq 0 ]; then echo "errors outside src/main/java (stubs/, generated R, build):"; grep -v caution target/iter.log | grep -E "ERROR|error:" | head -40; break; fi
  { grep '^#' tools/left-out.txt; { grep -v '^#' tools/left-out.txt; echo "$files"; } | grep . | sort -u; } > /tmp/lo.$$
  mv /tmp/lo.$$ tools/left-out.txt
done
echo "left out: $(grep -vc '^#' tools/left-out.txt)"
