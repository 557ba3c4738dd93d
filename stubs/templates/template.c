/*
 * Stand-in for the native launcher templates (winln.bin, winlns.bin, winsvc.bin, winins.bin and
 * each .64): the smallest Windows program, which only exits. NAME marks which template it is.
 * Built with Debian's mingw-w64, for example (i686-w64-mingw32-gcc gives the 32-bit ones):
 *   x86_64-w64-mingw32-gcc -Os -s -nostdlib -e start -DNAME='"winln"' template.c -lkernel32 -o winln.bin.64
 */
#include <windows.h>

__attribute__((used)) static const char name[] = "MelmeDor launcher template " NAME;

void start(void) {
	ExitProcess(0);
}
