#!/usr/bin/env python3
"""Fills build-tools/excluded.txt: compiles (mvn compile), lists each source file the compilers reject with the
reason of its first error, and repeats until the rest compiles. Files already listed keep their reason.
  build-tools/exclude-failing.py          start from the current list
  build-tools/exclude-failing.py --fresh  start again from the duplicates alone (to see what compiles now)
  build-tools/exclude-failing.py --since REV [--also LIST]  try again the files changed since REV and those whose missing
                                              name now stands in the tree"""
import os, re, subprocess, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
LIST = "build-tools/excluded.txt"
INC = "target/generated-sources/included/"
KT = re.compile(r"^\[ERROR\] file://\S*?" + re.escape(INC) + r"(\S+?):(\d+):(\d+) (.*)$")
JV = re.compile(r"^\[ERROR\] \S*?" + re.escape(INC) + r"(\S+?):\[(\d+),(\d+)\] (.*)$")

def load():
    out = {}
    if os.path.exists(LIST):
        for line in open(LIST, encoding="utf-8"):
            if line.strip() and not line.startswith("#"):
                p, _, why = line.partition("#")
                out[p.strip()] = why.strip()
    return out

HEADER = """# Source files that don't compile yet, one a line, with the reason of the first error the compiler gave.
# build-tools/prepare.py leaves them out of the build; build-tools/exclude-failing.py fills this list.
"""

def save(ex):
    with open(LIST, "w", encoding="utf-8") as f:
        f.write(HEADER)
        for p in sorted(ex):
            f.write(f"{p}  # {ex[p]}\n")

def reason(msg):
    m = re.match(r"Unresolved reference '([^']+)'", msg) or re.match(r"cannot find symbol", msg)
    if m and m.groups():
        name = m.group(1)
        if name == "R":
            return "resources: R"
        if re.fullmatch(r"[A-Za-z]{1,2}\d?|\w+_2", name):
            return f"short obfuscated name {name}"
        return f"unresolved {name}"
    if msg.startswith(("Syntax error", "Expecting", "illegal start", "';' expected", "class, interface")):
        return "syntax: " + msg[:80]
    return re.sub(r"\s+", " ", msg)[:120]

def compile_once():
    r = subprocess.run(["mvn", "-B", "-o", "compile"], capture_output=True, text=True)
    errs = {}
    javac_sym = None
    lines = r.stdout.splitlines()
    for i, line in enumerate(lines):
        m = KT.match(line) or JV.match(line)
        if m:
            path, msg = m.group(1), m.group(4)
            if msg.startswith("cannot find symbol") and i + 1 < len(lines):
                sym = re.search(r"symbol:\s+\w+ (\S+)", lines[i + 1] + " " + (lines[i + 2] if i + 2 < len(lines) else ""))
                msg = f"Unresolved reference '{sym.group(1)}'" if sym else msg
            errs.setdefault(path, reason(msg))
    return r.returncode == 0, errs, r.stdout

def main():
    ex = {p: w for p, w in load().items() if os.path.exists(p)
          and ("--fresh" not in sys.argv or w.startswith("duplicate of"))}
    old = load()
    if "--since" in sys.argv:
        rev = sys.argv[sys.argv.index("--since") + 1]
        changed = set(subprocess.run(["git", "diff", "--name-only", rev], capture_output=True, text=True).stdout.split())
        changed |= set(subprocess.run(["git", "ls-files", "--others", "--exclude-standard"], capture_output=True, text=True).stdout.split())
        if "--also" in sys.argv:  # a file listing more paths to try again (e.g. a group that only compiles together)
            changed |= set(open(sys.argv[sys.argv.index("--also") + 1]).read().split())
        names = set()
        for root in ("src/main/java", "stubs"):
            for dp, dn, fn in os.walk(root):
                for f in fn:
                    if f.endswith((".kt", ".java")) and os.path.join(dp, f) not in ex:
                        txt = open(os.path.join(dp, f), encoding="utf-8", errors="replace").read()
                        names |= set(re.findall(r"(?:class|interface|object|fun|val|typealias|enum)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)", txt))
        def retry(p, why):
            m = re.match(r"unresolved (\w+)", why)
            return p in changed or (m and m.group(1) in names)
        ex = {p: w for p, w in ex.items() if w.startswith("duplicate of") or not retry(p, w)}
        print(f"retrying {len(old) - len(ex)} files", flush=True)
    rounds = 0
    while True:
        save(ex)
        rounds += 1
        ok, errs, out = compile_once()
        if ok:
            break
        if not errs:
            sys.stdout.write("\n".join(out.splitlines()[-40:]) + "\n")
            raise SystemExit("build failed with no file error to exclude")
        for p, why in errs.items():
            ex[p] = old.get(p, why) if old.get(p, "").startswith(("needs", "duplicate")) else why
        print(f"round {rounds}: {len(errs)} more files excluded, {len(ex)} in all", flush=True)
    print(f"compiles with {len(ex)} files excluded")

main()
