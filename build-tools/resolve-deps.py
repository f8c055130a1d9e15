#!/usr/bin/env python3
"""Resolves the dependency graph of the libraries in build-tools/deps.txt the way Gradle does (highest
requested version wins, Gradle module metadata followed to the -android/-jvm artifact) and prints the
flat, pinned <dependency> list that pom.xml holds between its DEPS markers. Maven can't do this itself:
many Android POMs name AARs without their type and Kotlin-multiplatform roots are empty for Maven.
Run it by hand when deps.txt changes: build-tools/resolve-deps.py > /tmp/deps.xml"""
import json, os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = "https://repo.maven.apache.org/maven2"
CACHE = os.path.expanduser("~/.cache/resolve-deps")
SKIP = {"org.jetbrains.kotlin:kotlin-stdlib-common", "org.jetbrains.kotlin:kotlin-stdlib-jdk7",
        "org.jetbrains.kotlin:kotlin-stdlib-jdk8", "org.jetbrains:annotations", "com.google.code.findbugs:jsr305",
        "org.checkerframework:checker-qual", "com.google.errorprone:error_prone_annotations",
        "com.google.j2objc:j2objc-annotations", "com.google.guava:listenablefuture",
        "com.android.support:support-v4"}

def fetch(path):
    f = os.path.join(CACHE, path.replace("/", "_"))
    if os.path.exists(f):
        return open(f, "rb").read() or None
    os.makedirs(CACHE, exist_ok=True)
    try:
        data = urllib.request.urlopen(f"{REPO}/{path}", timeout=60).read()
    except Exception:
        data = b""
    open(f, "wb").write(data)
    return data or None

def vkey(v):
    parts = re.split(r"[.\-]", v)
    key = []
    for p in parts:
        if p.isdigit():
            key.append((2, int(p), ""))
        else:
            rank = 0 if re.match(r"(alpha|beta|rc|m)\d*", p.lower()) else 1
            key.append((rank, 0, p))
    key.append((1.5, 0, ""))
    return key

def gpath(g, a, v, ext):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"

pom_cache = {}
def pom(g, a, v):
    k = (g, a, v)
    if k in pom_cache:
        return pom_cache[k]
    data = fetch(gpath(g, a, v, "pom"))
    res = None
    if data:
        root = ET.fromstring(re.sub(rb'\sxmlns="[^"]+"', b"", data, count=1))
        props, mgmt = {}, {}
        par = root.find("parent")
        if par is not None:
            pp = pom(par.findtext("groupId"), par.findtext("artifactId"), par.findtext("version"))
            if pp:
                props.update(pp["props"]); mgmt.update(pp["mgmt"])
        pg = root.findtext("groupId") or (par.findtext("groupId") if par is not None else g)
        pv = root.findtext("version") or (par.findtext("version") if par is not None else v)
        props.update({"project.version": pv, "pom.version": pv, "version": pv, "project.groupId": pg,
                      "project.parent.version": par.findtext("version") if par is not None else pv})
        for p in root.findall("properties/*"):
            props[p.tag] = (p.text or "").strip()
        def sub(s):
            for _ in range(5):
                s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s or "")
            return s
        for d in root.findall("dependencyManagement/dependencies/dependency"):
            dg, da, dv = sub(d.findtext("groupId")), sub(d.findtext("artifactId")), sub(d.findtext("version"))
            if d.findtext("scope") == "import":
                bp = pom(dg, da, dv)
                if bp:
                    for kk, vv in bp["mgmt"].items():
                        mgmt.setdefault(kk, vv)
            else:
                mgmt[(dg, da)] = dv
        deps = []
        for d in root.findall("dependencies/dependency"):
            scope = d.findtext("scope") or "compile"
            if scope not in ("compile", "runtime") or (d.findtext("optional") or "").strip() == "true":
                continue
            dg, da = sub(d.findtext("groupId")), sub(d.findtext("artifactId"))
            dv = sub(d.findtext("version")) or mgmt.get((dg, da), "")
            dv = dv.strip("[]()").split(",")[0]
            deps.append((dg, da, dv, d.findtext("type") or "jar"))
        res = {"packaging": root.findtext("packaging") or "jar", "deps": deps, "props": props, "mgmt": mgmt}
    pom_cache[k] = res
    return res

def variant_of(mod):
    best = None
    for var in mod.get("variants", []):
        at = var.get("attributes", {})
        if at.get("org.gradle.category", "library") != "library":
            continue
        usage = at.get("org.gradle.usage", "")
        plat = at.get("org.jetbrains.kotlin.platform.type", "")
        env = at.get("org.gradle.jvm.environment", "")
        score = {"java-runtime": 2, "java-api": 1}.get(usage, -99)
        score += {"androidJvm": 20, "jvm": 10, "": 10}.get(plat, -99)
        score += {"android": 5, "standard-jvm": 1}.get(env, 0)
        if "release" in var["name"].lower():
            score += 1
        if best is None or score > best[0]:
            best = (score, var)
    return best[1] if best and best[0] > 0 else None

def describe(g, a, v):
    """-> (packaging, [(g,a,v,strict)], [(g,a,v) constraints], redirect or None)"""
    data = fetch(gpath(g, a, v, "module"))
    if data:
        mod = json.loads(data)
        var = variant_of(mod)
        if var is not None:
            if "available-at" in var:
                at = var["available-at"]
                return None, [], [], (at["group"], at["module"], at["version"])
            deps = []
            for d in var.get("dependencies", []):
                ver = d.get("version", {})
                deps.append((d["group"], d["module"], ver.get("strictly") or ver.get("requires") or ver.get("prefers") or "", "strictly" in ver))
            cons = [(c["group"], c["module"], c.get("version", {}).get("requires") or c.get("version", {}).get("strictly") or "")
                    for c in var.get("dependencyConstraints", [])]
            files = var.get("files", [])
            pk = "aar" if any(f["url"].endswith(".aar") for f in files) else ("jar" if files else "pom")
            return pk, deps, cons, None
    p = pom(g, a, v)
    if p is None:
        return "missing", [], [], None
    pk = p["packaging"]
    if pk == "bundle":
        pk = "jar"
    return pk, [(dg, da, dv, False) for dg, da, dv, _ in p["deps"]], [], None

def main():
    roots = []
    for line in open(os.path.join(os.path.dirname(__file__), "deps.txt")):
        line = line.split("#")[0].strip()
        if line:
            parts = line.split()
            roots.append((parts[0], next((p for p in parts[1:] if p != "!"), "compile"), "!" in parts[1:]))
    want = {}        # ga -> set of versions requested
    strict = {}
    scope = {}
    cons = {}
    for c, sc, forced in roots:
        g, a, v = c.split(":")
        want.setdefault((g, a), set()).add(v)
        if forced:   # a '!' in the list forces that version
            strict[(g, a)] = v
        scope[(g, a)] = sc
    info = {}
    changed = True
    while changed:
        changed = False
        sel = {}
        for ga, vs in want.items():
            sel[ga] = strict.get(ga) or max(vs | cons.get(ga, set()), key=vkey)
        seen = set()
        stack = [tuple(c.split(":")[:2]) for c, _, _ in roots]
        while stack:
            ga = stack.pop()
            if ga in seen or f"{ga[0]}:{ga[1]}" in SKIP:
                continue
            seen.add(ga)
            v = sel[ga]
            key = (ga, v)
            if key not in info:
                info[key] = describe(ga[0], ga[1], v)
            pk, deps, cs, redirect = info[key]
            if redirect:
                rg = (redirect[0], redirect[1])
                if redirect[2] not in want.setdefault(rg, set()):
                    want[rg].add(redirect[2]); changed = True
                scope.setdefault(rg, scope.get(ga, "compile"))
                if scope.get(ga) == "compile" and scope.get(rg) != "compile":
                    scope[rg] = "compile"; changed = True
                if rg not in sel:
                    sel[rg] = redirect[2]
                stack.append(rg)
                continue
            for dg, da, dv, st in deps:
                dga = (dg, da)
                if not dv:
                    continue
                if dv not in want.setdefault(dga, set()):
                    want[dga].add(dv); changed = True
                if st and dga not in strict:
                    strict[dga] = dv
                scope.setdefault(dga, scope.get(ga, "compile"))
                if scope.get(ga) == "compile" and scope.get(dga) != "compile":
                    scope[dga] = "compile"; changed = True
                if dga not in sel:
                    sel[dga] = dv
                stack.append(dga)
            for cg, ca, cv in cs:
                if cv and cv not in cons.setdefault((cg, ca), set()):
                    cons[(cg, ca)].add(cv); changed = True
        final = [(ga, sel[ga]) for ga in sorted(seen)]
    out = []
    for ga, v in final:
        pk, deps, cs, redirect = info[(ga, v)]
        if redirect or pk in ("pom", "missing"):
            if pk == "missing":
                print(f"<!-- missing: {ga[0]}:{ga[1]}:{v} -->", file=sys.stderr)
            continue
        sc = scope.get(ga, "compile")
        out.append(f"""    <dependency><groupId>{ga[0]}</groupId><artifactId>{ga[1]}</artifactId><version>{v}</version>"""
                   + (f"<type>{pk}</type>" if pk == "aar" else "")
                   + (f"<scope>{sc}</scope>" if sc != "compile" else "")
                   + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    print("\n".join(out))

main()
