#!/usr/bin/env python3
"""Writes src/main/resources/res/quest.dat in the layout Quest.readData / GameLogic.loadQuests read.

File: int16 count; count x (int32 offset, int32 size) from the file start (not XOR-ed); then the
blocks, each XOR-ed with GameLogic.xorKey (the key restarts at every block).
Quest.npcKind = kind (10..13) of the base NPC that offers the quest. timeLimit in seconds, -1 = none
(0 would fail the quest at once: Quest.getCompletion).
"""
import os
import struct

XOR_KEY = bytes([0x5a, 0x13, 0x37, 0x7c])


def utf(s):
    b = s.encode('utf-8')  # Java modified UTF-8 equals UTF-8 for these (no NUL, BMP only)
    return struct.pack('>H', len(b)) + b


def ins(kind, *args):
    """One Instruction: type byte, then its parameters as Quest.readAction reads them."""
    fmt = {0: 'h', 1: 'h', 7: 'h', 2: 'hhh', 3: 'hh', 8: 'hh', 11: 'hh', 4: '?', 5: '?',
           6: 'i', 9: 'i', 12: 'i', 10: 'hi', 13: 'h?', 14: 'hhhb'}.get(kind, '')
    return struct.pack('>b', kind) + struct.pack('>' + fmt, *args)


def quest(qid, names, title, npc, time_limit, pre=(), reqs=(), enter=(), complete=()):
    b = struct.pack('>h', qid)
    b += struct.pack('>b', len(names)) + b''.join(utf(n) for n in names)
    b += utf(title)
    b += struct.pack('>bbi', 0, npc, time_limit)
    b += struct.pack('>hhhh', 1, 100, 0, 0)
    b += struct.pack('>b', len(pre)) + b''.join(pre)
    b += struct.pack('>b', len(reqs))
    for item_id, target, conds in reqs:
        b += struct.pack('>bhhb', 0, item_id, target, len(conds)) + b''.join(conds)
    b += struct.pack('>b', len(enter)) + b''.join(enter)
    b += struct.pack('>b', len(complete)) + b''.join(complete)
    return b


QUESTS = [
    # 0: report in (no target; finished at once)
    quest(0, ['主线'], '初次报到', 10, -1, complete=[ins(10, 0, 50), ins(9, 100)]),
    # 1: hand in the crystal of the start kit to the crystal trader
    quest(1, ['支线'], '神秘晶体', 11, -1, pre=[ins(0, 0)],
          reqs=[(152, 1, [])], complete=[ins(11, 152, 1), ins(8, 128, 2), ins(10, 0, 80)]),
    # 2: the weapon smith looks after the sword of the start kit
    quest(2, ['支线'], '武器保养', 12, -1, pre=[ins(2, 0, 1, 100)], reqs=[(176, 1, [])], complete=[ins(9, 200)]),
    # 3: supplies handed out on accepting
    quest(3, ['支线'], '补给', 13, -1, enter=[ins(8, 131, 1)], complete=[ins(10, 0, 100)]),
    # 4: the waves of map 14 (GameScreen2 reads quests[4] there), 5 minutes
    quest(4, ['主线'], '清剿行动', 10, 300, pre=[ins(0, 0)], complete=[ins(10, 0, 300), ins(9, 300)]),
    # 5: the other world (maps 34 and 39 read quests[5])
    quest(5, ['主线'], '异界探索', 11, -1, pre=[ins(0, 4)], complete=[ins(10, 0, 500)]),
]


def main():
    blocks = [bytes(b ^ XOR_KEY[i % len(XOR_KEY)] for i, b in enumerate(q)) for q in QUESTS]
    header = 2 + 8 * len(blocks)
    out = struct.pack('>h', len(blocks))
    offset = header
    for b in blocks:
        out += struct.pack('>ii', offset, len(b))
        offset += len(b)
    out += b''.join(blocks)
    path = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'resources', 'res', 'quest.dat')
    with open(path, 'wb') as f:
        f.write(out)


if __name__ == '__main__':
    main()
