#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): unpacks the AARs' classes, makes the R classes and the
# resource APK with aapt2, and lays out the sources that the build compiles (all but build-tools/excluded.txt).
set -euo pipefail
cd "$(dirname "$0")/.."
exec python3 build-tools/prepare.py
