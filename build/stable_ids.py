#!/usr/bin/env python3
"""Turns the tracked R.java into aapt2's --stable-ids file, so that linked resources keep its ids.

Usage: stable_ids.py R.java out.txt
"""
import re
import sys

PACKAGE = "com.quamevo.app.android.mandaring"

out = []
kind = None
for line in open(sys.argv[1], encoding="utf-8"):
    m = re.search(r"public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
    if m and kind != "styleable":
        out.append("%s:%s/%s = 0x%08x" % (PACKAGE, kind, m.group(1), int(m.group(2), 0)))
with open(sys.argv[2], "w", encoding="utf-8") as f:
    f.write("\n".join(out) + "\n")
