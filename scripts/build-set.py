#!/usr/bin/env python3
"""Recomputes the build set (README, "How a file comes into the build") and writes it into pom.xml.

A file of src/main/java is in when it compiles together with everything it references: javac runs
over all candidates without a source path, files with errors drop out, and the rest is compiled
again until no error is left. Run from the root after one `mvn -B generate-sources`.
"""
import os, re, subprocess, sys, tempfile

def main():
    cpf = tempfile.mktemp()
    subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpf, '-Dmdep.includeScope=compile'], check=True, stdout=subprocess.DEVNULL)
    cp = 'target/classes:' + open(cpf).read().strip()
    roots = ['src/main/java', 'stubs/main/java', 'target/generated-sources']
    cand = set()
    for root in roots:
        for d, _, fs in os.walk(root):
            cand.update(os.path.join(d, f) for f in fs if f.endswith('.java') and f != 'R$string.java')
    # replaced by the class that protoc generates from src/main/proto (README, files out of the build)
    cand.discard('src/main/java/org/tron/protos/contract/BalanceContract.java')
    out = tempfile.mkdtemp()
    lst = tempfile.mktemp()
    while True:
        open(lst, 'w').write('\n'.join(sorted(cand)))
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-implicit:none',
                            '-sourcepath', '', '-d', out, '-cp', cp, '@' + lst], capture_output=True, text=True)
        bad = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M)} & cand
        if not bad:
            break
        print('%d candidates, %d with errors' % (len(cand), len(bad)), file=sys.stderr)
        cand -= bad
    inc = sorted(f.split('/java/', 1)[1] for f in cand if not f.startswith('target/'))
    pom = open('pom.xml').read()
    body = ''.join('            <include>%s</include>\n' % f for f in inc)
    pom = re.sub(r'(<include>\*\*/R\.java</include>\n).*?(          </includes>)', lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    print('%d files of src/main/java and stubs/main/java in the build' % len(inc))

if __name__ == '__main__':
    main()
