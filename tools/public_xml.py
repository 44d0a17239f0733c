#!/usr/bin/env python3
# Writes src/main/res/values/public.xml (each resource under the id that R.java names) and values/ids.xml
# (every id the layouts use). Run it after adding or removing a resource.
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/calbetec/demo_one/R.java'), encoding='utf-8').read()

ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
	for name, value in re.findall(r'public static final int (\w+)=(\d+);', block.group(2)):
		ids[(block.group(1), name)] = int(value)

defined = {}
used_ids = set()
for folder in sorted(os.listdir(res)):
	kind = folder.split('-')[0]
	for f in sorted(os.listdir(os.path.join(res, folder))):
		text = open(os.path.join(res, folder, f), encoding='utf-8', errors='replace').read()
		if kind != 'values':
			defined[(kind, f.split('.')[0])] = f.split('.')[0]
		else:
			for tag, name in re.findall(r'<(string|color|dimen|style|array|string-array|integer-array|bool|integer|attr|item)\s+name="([^"]+)"', text):
				t = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
				if tag == 'item':
					m = re.search(r'<item\s+name="%s"\s+type="(\w+)"|<item\s+type="(\w+)"\s+name="%s"' % (re.escape(name), re.escape(name)), text)
					if not m:
						continue
					t = m.group(1) or m.group(2)
				defined[(t, name.replace('.', '_'))] = name
		used_ids.update(re.findall(r'@\+?id/(\w+)', text))

used_ids = {i for i in used_ids if ('id', i) in ids}
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for i in sorted(used_ids):
		out.write('    <item name="%s" type="id"/>\n' % i)
	out.write('</resources>\n')
defined.update({('id', i): i for i in used_ids})

with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for (t, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
		if (t, name) in defined:
			out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, defined[(t, name)], value))
	out.write('</resources>\n')
missing = sorted(d for d in defined if d not in ids and d[0] != 'id')
if missing:
	print('not in R.java:', missing, file=sys.stderr)
