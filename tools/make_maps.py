#!/usr/bin/env python3
"""Writes the stage maps src/main/resources/res/map<id>.map and their plain tile images m<world>_<id>.png.

Map layout (GameScreen2.loadMap): int16 width, int16 height, one ignored byte, then width*height
tile bytes (image id or marker) and width*height collision flags, row by row. A flag f is kept as
f+30 (Game.tileFlags); 5 -> 35 is solid. Markers are those of the level's world (Game.getWorld).
Exits: door index n leads to Game.exitInfo(map, n): 0 back (map-1), 1 on (map+1), 2/3 the base, 4 map 3.
"""
import os
import struct
import zlib

RES = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'resources', 'res')
W, H = 30, 18


def make(markers, platforms, width=W):
    """Walls at both sides, a floor from row 14 down (tile 1), platforms (row, col0, col1) of tile 2, markers {(row, col): byte}."""
    tiles = [[0] * width for _ in range(H)]
    for r in range(H):
        tiles[r][0] = tiles[r][width - 1] = 1
    for r in range(14, H):
        tiles[r] = [1] * width
    for r, c0, c1 in platforms:
        for c in range(c0, c1 + 1):
            tiles[r][c] = 2
    for (r, c), b in markers.items():
        tiles[r][c] = b
    flags = [[5 if t in (1, 2) else 0 for t in row] for row in tiles]
    data = struct.pack('>hh?', width, H, False)
    data += bytes(t for row in tiles for t in row) + bytes(f for row in flags for f in row)
    return data


def png(rgb, w=24, h=24):
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


MAPS = {
    # world 7, first stage of a new game: 70 start (no door at level 2), 71 door 1 -> map 3,
    # 72 door 2 -> base, 67 enemy kind 26
    2: make({(12, 3): 70, (12, 26): 71, (12, 9): 72, (12, 18): 67},
            [(10, 10, 14), (7, 17, 19), (12, 22, 22), (13, 22, 22)]),
    # world 2: 43 start (no door at level 3), 44 door 1 -> map 4, 45 door 2 -> base,
    # enemies 36/37/38 = kinds 22/32/27
    3: make({(11, 2): 43, (11, 26): 44, (11, 12): 45, (12, 16): 36, (12, 19): 37, (12, 23): 38},
            [(9, 6, 9), (12, 21, 21), (13, 21, 21)]),
    # world 1: 91 door 0 -> map 3 (arrival from map 3), 93 door 2 -> base, enemies 100/101 = kinds 20/24
    4: make({(12, 3): 91, (12, 26): 93, (11, 12): 100, (12, 18): 101},
            [(10, 8, 11), (12, 15, 15), (13, 15, 15)]),
    # world 7, boss stage (kind 93 spawned by loadEnemySprites): 70 start, 72 door 2 -> base (right, away
    # from where the boss meets the player), 69 door 4 -> map 3 (placed at its own row, not two below)
    39: make({(12, 3): 70, (12, 16): 72, (13, 20): 69}, [(9, 10, 13)], width=24),
}
TILES = {'m2_1': (70, 90, 110), 'm2_2': (100, 120, 140),
         'm1_1': (80, 100, 60), 'm1_2': (110, 130, 80)}

if __name__ == '__main__':
    for n, data in MAPS.items():
        open(os.path.join(RES, 'map%d.map' % n), 'wb').write(data)
    for name, rgb in TILES.items():
        open(os.path.join(RES, name + '.png'), 'wb').write(png(rgb))
