#!/usr/bin/env python3
"""Rewrites excluded.txt, the build's list of files that don't compile yet.

Compiles src/main/java (with the R classes and stubs/sdk) as the build does, Kotlin first, then Java,
and leaves out each file with an error, round after round, until what is left compiles.
Usage (from the project root, after `mvn -q generate-sources`):
  python3 .ci/exclusions.py --from-scratch   start from all files but the A.N.java pieces
  python3 .ci/exclusions.py                  start from the current excluded.txt
  python3 .ci/exclusions.py --check          one round: print the errors, change nothing
  python3 .ci/exclusions.py --why PREFIX     after a run: why the files under src/main/java/PREFIX are out
"""
import os, re, subprocess, sys, shutil, time

ROOT = os.getcwd()
SRC = os.path.join(ROOT, "src/main/java")
RSRC = os.environ.get("RSRC", os.path.join(ROOT, "target/generated-sources/r"))
STUBS = os.path.join(ROOT, "stubs/sdk")
args = sys.argv[1:]
EXCL = os.path.join(ROOT, "excluded.txt")
if "--out" in args:
    EXCL = os.path.abspath(args[args.index("--out") + 1])
ERRS = os.path.join(ROOT, "target", os.path.basename(EXCL) + ".errors.json")
if "--why" in args:
    import json
    prefix = args[args.index("--why") + 1]
    errs = json.load(open(ERRS)) if os.path.exists(ERRS) else {}
    for f in sorted(errs):
        if f.startswith(prefix):
            r, e = errs[f]
            print("%s (round %d): %s" % (f, r, " || ".join(e[:8])))
    sys.exit(0)
OUT = "/tmp/prune-out-%d" % os.getpid()
import glob
subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-DincludeScope=compile",
                "-Dmdep.outputFile=target/compile-classpath.txt"], check=True, stdout=subprocess.DEVNULL)
cp = ":".join([open("target/compile-classpath.txt").read().strip()] +
              sorted(j for j in glob.glob("target/aar-jars/*/*.jar") + glob.glob("target/aar-jars/*/libs/*.jar") if "/monitor-" not in j))
m2 = os.path.expanduser("~/.m2/repository/org/jetbrains")
kcp = ":".join(glob.glob(m2 + "/kotlin/kotlin-compiler-embeddable/1.9.22/*.jar") + glob.glob(m2 + "/kotlin/kotlin-stdlib/1.9.22/*.jar")
               + glob.glob(m2 + "/kotlin/kotlin-script-runtime/1.9.22/*.jar") + glob.glob(m2 + "/kotlin/kotlin-reflect/1.6.10/*.jar")
               + glob.glob(m2 + "/kotlin/kotlin-daemon-embeddable/1.9.22/*.jar") + glob.glob(m2 + "/intellij/deps/trove4j/1.0.20200330/*.jar")
               + glob.glob(m2 + "/annotations/13.0/*.jar"))

def all_files():
    res = []
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if f.endswith((".java", ".kt")):
                res.append(os.path.relpath(os.path.join(d, f), SRC))
    return sorted(res)

def extra_files():
    res = []
    if "--no-stubs" in args:
        return [os.path.join(d, f) for d, _, fs in os.walk(RSRC) for f in fs if f.endswith(".java")]
    for base in (RSRC, STUBS):
        for d, _, fs in os.walk(base):
            for f in fs:
                if f.endswith((".java", ".kt")) and os.path.join(d, f) not in dropped_extra:
                    res.append(os.path.join(d, f))
    return res

piece = re.compile(r"\.\d+\.(java|kt)$")
dropped_extra = set()
if "--from-scratch" in args or not os.path.exists(EXCL):
    excluded = set(f for f in all_files() if piece.search(f))
else:
    excluded = set(l.strip() for l in open(EXCL) if l.strip() and not l.startswith("#"))

def run_round():
    files = [f for f in all_files() if f not in excluded]
    kts = [os.path.join(SRC, f) for f in files if f.endswith(".kt")]
    javas = [os.path.join(SRC, f) for f in files if f.endswith(".java")]
    extra = extra_files()
    shutil.rmtree(OUT, ignore_errors=True)
    os.makedirs(OUT + "/kt"); os.makedirs(OUT + "/java")
    bad = {}
    ekts = [f for f in extra if f.endswith(".kt")]
    if kts or ekts:
        with open(OUT + "/kargs", "w") as fh:
            fh.write("\n".join(["-d", OUT + "/kt", "-classpath", cp, "-jvm-target", "17", "-no-stdlib", "-no-reflect", "-nowarn", "-Xnullability-annotations=@android.annotation:warn",
                                "-Xno-param-assertions", "-Xno-call-assertions"] + kts + ekts + javas + [f for f in extra if f.endswith(".java")]))
        p = subprocess.run(["java", "-Xmx3g", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "@" + OUT + "/kargs"],
                           capture_output=True, text=True)
        for line in (p.stdout + p.stderr).splitlines():
            m = re.match(r"(?:e: )?(?:file://)?([^:\s]+\.(?:kt|java)):\d+:\d+:? error: (.*)", line) or \
                re.match(r"e: (?:file://)?([^:\s]+\.(?:kt|java)):\d+:\d+ (.*)", line)
            if m:
                bad.setdefault(os.path.join(ROOT, m.group(1)), []).append(m.group(2))
        if p.returncode != 0 and not bad:
            print((p.stdout + p.stderr)[-3000:]); sys.exit(2)
    if bad:
        return bad
    with open(OUT + "/jargs", "w") as fh:
        fh.write("\n".join(["-d", OUT + "/java", "-cp", cp + ":" + OUT + "/kt", "-encoding", "UTF-8", "--release", "17",
                            "-nowarn", "-Xmaxerrs", "100000", "-proc:none", "-implicit:none"] + javas + [f for f in extra if f.endswith(".java")]))
    p = subprocess.run(["javac", "-J-Xmx3g", "@" + OUT + "/jargs"], capture_output=True, text=True)
    for line in (p.stdout + p.stderr).splitlines():
        m = re.match(r"(/[^:]+\.java):\d+: error: (.*)", line)
        if m:
            bad.setdefault(m.group(1), []).append(m.group(2))
    if p.returncode != 0 and not bad:
        print((p.stdout + p.stderr)[-3000:]); sys.exit(2)
    return bad

def save():
    if "--check" in args:
        return
    with open(EXCL, "w") as fh:
        for f in sorted(excluded):
            fh.write(f + "\n")

rounds = 0
errlog = {}
while True:
    rounds += 1
    t = time.time()
    bad = run_round()
    own = {os.path.relpath(f, SRC): e for f, e in bad.items() if f.startswith(SRC + "/")}
    other = {f: e for f, e in bad.items() if not f.startswith(SRC + "/")}
    print("round %d: %d files with errors (%d outside src/main/java), %.0fs" % (rounds, len(bad), len(other), time.time() - t), flush=True)
    for f, e in list(other.items())[:30]:
        print("  OUTSIDE", f, e[:3])
    if "--check" in args:
        for f, e in sorted(own.items()):
            print(f, "|", " || ".join(e[:4]))
        break
    if not bad:
        break
    if other:
        print("!!! STUB FILES WITH ERRORS, left out of this run:")
        for f, e in other.items():
            print("!!!", f, " || ".join(e[:5]))
        dropped_extra.update(other)
    for f, e in own.items():
        errlog[f] = [rounds, e]
    excluded |= set(own)
    save()
save()
import json
if "--check" not in args:
    json.dump(errlog, open(ERRS, "w"))
shutil.rmtree(OUT, ignore_errors=True)
print("excluded:", len(excluded), "of", len(all_files()))
