#!/usr/bin/env python3
"""Called by build-tools/prepare.sh. Works in target/:
1. unzips each runtime AAR's classes.jar (and libs/*.jar) into target/classes, test-only AARs into
   target/test-classes (module-info and META-INF/versions left out);
2. compiles each AAR's res/ and src/main/res with aapt2 (material's <macro>s inlined first), links them with
   the manifest against android-all 13's resource table (API 34+ folders of the AARs left out; stable ids from src/main/stable-ids-*.txt), writes target/resources.apk,
   and compiles com.melvero.mca.go.R and one R per AAR package (final ids) into target/classes;
3. links every .kt/.java of src/main/java and stubs/ that build-tools/excluded.txt doesn't list into
   target/generated-sources/included, the source root that pom.xml compiles;
4. points Robolectric at the resource APK (com/android/tools/test_config.properties)."""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

T = "target"
AAPT2 = "aapt2"

def run(*cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write("\n".join(l for l in (r.stdout + r.stderr).splitlines() if "Unknown chunk type" not in l) + "\n")
        raise SystemExit(f"failed: {' '.join(cmd[:6])} ...")
    return r.stdout

def aar_name(path):
    return os.path.basename(path)[:-4]

# Served AARs still built on the old support library: their classes name the AndroidX classes instead.
SUPPORT_TO_ANDROIDX = {b"android/support/v4/view/ViewPager": b"androidx/viewpager/widget/ViewPager",
                       b"android/support/v4/view/PagerAdapter": b"androidx/viewpager/widget/PagerAdapter"}

def jetify(data):
    """Rewrites the support-library names of SUPPORT_TO_ANDROIDX in a class file's constant pool."""
    if not data.startswith(b"\xca\xfe\xba\xbe") or not any(k in data for k in SUPPORT_TO_ANDROIDX):
        return data
    count = int.from_bytes(data[8:10], "big")
    out, i, k = bytearray(data[:10]), 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while k < count:
        tag = data[i]
        if tag == 1:
            n = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + n]
            for old, new in SUPPORT_TO_ANDROIDX.items():
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + n
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        k += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])

def unpack_classes(aar, dest):
    """Returns the paths it writes (or wrote before), so that what the compilers left can be told apart."""
    stamp = os.path.join(T, "aar", aar_name(aar) + ".classes-" + os.path.basename(dest))
    if os.path.exists(stamp):
        paths = set(open(stamp).read().split("\n"))
        # A class the compilers wrote over (a source declaring a library's class) is unpacked again.
        since = os.path.getmtime(stamp)
        if all(os.path.exists(p) and os.path.getmtime(p) <= since for p in paths if p.endswith(".class")):
            return paths
    written = set()
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for j in jars:
            data = z.read(j)
            tmp = os.path.join(T, "aar", "tmp.jar")
            open(tmp, "wb").write(data)
            with zipfile.ZipFile(tmp) as cj:
                for n in cj.namelist():
                    if n.endswith("/") or n.endswith("module-info.class") or n.startswith("META-INF/versions/"):
                        continue
                    if not n.endswith(".class") and not n.startswith("META-INF/services/") and not n.endswith(".kotlin_module") and not n.endswith(".kotlin_builtins"):
                        if n.startswith("META-INF/"):
                            continue
                    out = os.path.join(dest, n)
                    written.add(out)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(jetify(cj.read(n)) if n.endswith(".class") else cj.read(n))
            os.remove(tmp)
    open(stamp, "w").write("\n".join(sorted(written)))
    return written

def extract_res(aar):
    """-> (package, res dir or None, R.txt path or None)"""
    d = os.path.join(T, "aar", aar_name(aar))
    if not os.path.isdir(d):
        with zipfile.ZipFile(aar) as z:
            members = [n for n in z.namelist() if n.startswith("res/") or n in ("AndroidManifest.xml", "R.txt")]
            z.extractall(d, members)
    pkg = None
    man = os.path.join(d, "AndroidManifest.xml")
    if os.path.exists(man):
        m = re.search(r'package="([^"]+)"', open(man, encoding="utf-8").read())
        pkg = m.group(1) if m else None
    res = os.path.join(d, "res")
    rtxt = os.path.join(d, "R.txt")
    return pkg, (res if os.path.isdir(res) and os.listdir(res) else None), (rtxt if os.path.exists(rtxt) else None)

def inline_macros(res):
    macros = {}
    for f in glob.glob(os.path.join(res, "values*", "*.xml")):
        txt = open(f, encoding="utf-8").read()
        if "<macro" in txt:
            for name, val in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', txt, re.S):
                macros[name] = val.strip()
            open(f, "w", encoding="utf-8").write(re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", txt, flags=re.S))
    if macros:
        for f in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True):
            txt = open(f, encoding="utf-8").read()
            if "@macro/" in txt:
                txt = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), txt)
                open(f, "w", encoding="utf-8").write(txt)

def compile_res(name, res):
    out = os.path.join(T, "res-flat", name + ".zip")
    if os.path.exists(out) and name != "app":
        return out
    os.makedirs(os.path.dirname(out), exist_ok=True)
    inline_macros(res)
    for d in glob.glob(os.path.join(res, "*-v*")):   # API 34+ folders name what android-all 13's table lacks
        m = re.search(r"-v(\d+)(-|$)", os.path.basename(d))
        if m and int(m.group(1)) >= 34:
            shutil.rmtree(d)
    run(AAPT2, "compile", "--dir", res, "-o", out)
    return out

def java_r(pkg, symbols, table):
    """symbols: [(type, name)] wanted; table: {(type,name): (javatype, value)} from the linked R.txt"""
    by_type = {}
    for typ, name in symbols:
        if (typ, name) in table:
            by_type.setdefault(typ, {})[name] = table[(typ, name)]
    lines = [f"package {pkg};", "", "public final class R {"]
    for typ in sorted(by_type):
        lines.append(f"  public static final class {typ} {{")
        for name, (jt, val) in sorted(by_type[typ].items()):
            if jt == "int[]":
                lines.append(f"    public static final int[] {name} = {{ {val.strip('{} ')} }};")
            else:
                lines.append(f"    public static final int {name} = {val};")
        lines.append("  }")
    lines.append("}")
    return "\n".join(lines) + "\n"

def read_rtxt(path):
    out = []
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) >= 3:
            out.append((parts[0], parts[1], parts[2], parts[3].strip() if len(parts) > 3 else ""))
    return out

def resources():
    aars = sorted(glob.glob(os.path.join(T, "aars", "*.aar")))
    flats, libs = [], []
    for aar in aars:
        pkg, res, rtxt = extract_res(aar)
        if res:
            flats.append(compile_res(aar_name(aar), res))
        if pkg and rtxt:
            libs.append((pkg, rtxt))
    app_res = "src/main/res"
    app_flat = None
    if os.path.isdir(app_res):
        app_flat = os.path.join(T, "res-flat", "app.zip")
        if os.path.exists(app_flat):
            os.remove(app_flat)
        run(AAPT2, "compile", "--dir", app_res, "-o", app_flat)
    stable = os.path.join(T, "stable-ids.txt")
    with open(stable, "w") as out:
        for f in sorted(glob.glob("src/main/stable-ids-*.txt")):
            out.write(open(f).read().rstrip("\n") + "\n")
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    framework = os.path.join(T, "link", "framework.apk")
    if not os.path.exists(framework):
        with zipfile.ZipFile(os.path.join(T, "link", "android-link.jar")) as jar, \
                zipfile.ZipFile(framework, "w", zipfile.ZIP_STORED) as apk:
            for n in ("AndroidManifest.xml", "resources.arsc"):
                apk.writestr(n, jar.read(n))
    cmd = [AAPT2, "link", "-I", framework, "--manifest", "src/main/AndroidManifest.xml",
           "-o", os.path.join(T, "resources.apk"), "--java", gen, "--output-text-symbols", os.path.join(T, "R.txt"),
           "--auto-add-overlay", "--no-version-vectors", "--min-sdk-version", "24", "--target-sdk-version", "34"]
    if os.path.getsize(stable):
        cmd += ["--stable-ids", stable]
    for f in flats:
        cmd += ["-R", f]
    if app_flat:
        cmd += ["-R", app_flat]
    run(*cmd)
    table = {}
    for jt, typ, name, val in read_rtxt(os.path.join(T, "R.txt")):
        table[(typ, name)] = (jt, val)
    done = {"com.melvero.mca.go"}
    for pkg, rtxt in libs:
        if pkg in done:
            continue
        done.add(pkg)
        syms = [(typ, name) for _, typ, name, _ in read_rtxt(rtxt)]
        d = os.path.join(gen, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, "R.java"), "w").write(java_r(pkg, syms, table))
    srcs = glob.glob(os.path.join(gen, "**", "*.java"), recursive=True)
    listfile = os.path.join(T, "r-sources.txt")
    open(listfile, "w").write("\n".join(srcs))
    rclasses = os.path.join(T, "r-classes")
    shutil.rmtree(rclasses, ignore_errors=True)
    run("javac", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-d", rclasses, "@" + listfile)
    written = set()
    for dp, dn, fn in os.walk(rclasses):
        for f in fn:
            src = os.path.join(dp, f)
            out = os.path.join(T, "classes", os.path.relpath(src, rclasses))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copyfile(src, out)
            written.add(out)
    return written

def drop_stale(dest, keep):
    """Deletes what an earlier compile left in dest: a file dropped from the build must not stay on the class path."""
    for dp, dn, fn in os.walk(dest):
        for f in fn:
            p = os.path.join(dp, f)
            if p not in keep:
                os.remove(p)

def sources():
    excluded = set()
    prefixes = []
    if os.path.exists("build-tools/excluded.txt"):
        for line in open("build-tools/excluded.txt", encoding="utf-8"):
            p = line.split("#")[0].strip()
            if p.endswith("/"):
                prefixes.append(p)
            elif p:
                excluded.add(p)
    inc = os.path.join(T, "generated-sources", "included")
    shutil.rmtree(inc, ignore_errors=True)
    n = 0
    for root in ("src/main/java", "stubs"):
        for dp, dn, fn in os.walk(root):
            for f in fn:
                if not f.endswith((".kt", ".java")):
                    continue
                p = os.path.join(dp, f)
                if p in excluded or any(p.startswith(x) for x in prefixes):
                    continue
                link = os.path.join(inc, p)
                os.makedirs(os.path.dirname(link), exist_ok=True)
                os.symlink(os.path.abspath(p), link)
                n += 1
    print(f"prepare: {n} source files included, {len(excluded)} files and {len(prefixes)} folders excluded")

def main():
    os.makedirs(os.path.join(T, "classes"), exist_ok=True)
    os.makedirs(os.path.join(T, "test-classes"), exist_ok=True)
    os.makedirs(os.path.join(T, "aar"), exist_ok=True)
    runtime = {os.path.basename(a) for a in glob.glob(os.path.join(T, "aars", "*.aar"))}
    keep, keep_test = set(), set()
    for aar in sorted(glob.glob(os.path.join(T, "aars", "*.aar"))):
        keep |= unpack_classes(aar, os.path.join(T, "classes"))
    for aar in sorted(glob.glob(os.path.join(T, "aars-test", "*.aar"))):
        if os.path.basename(aar) not in runtime:
            keep_test |= unpack_classes(aar, os.path.join(T, "test-classes"))
    keep |= resources()
    drop_stale(os.path.join(T, "classes"), keep)
    drop_stale(os.path.join(T, "test-classes"), keep_test)
    sources()
    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    open(os.path.join(cfg, "test_config.properties"), "w").write(
        f"android_resource_apk={os.path.abspath(os.path.join(T, 'resources.apk'))}\n")

main()
