// Usage: node build.mjs <outdir>
// Writes <outdir>/engine.js (ES5 bundle exposing the global JukeBlocker) and
// <outdir>/engine.bin (serialized FiltersEngine built from filters.txt and resources.txt).
import { mkdirSync, readFileSync, writeFileSync } from 'node:fs';
import { createHash } from 'node:crypto';
import { dirname, join, resolve } from 'node:path';
import { fileURLToPath } from 'node:url';
import vm from 'node:vm';
import { build } from 'esbuild';
import { transformSync } from '@babel/core';
import { FiltersEngine } from '@ghostery/adblocker';

const here = dirname(fileURLToPath(import.meta.url));
const outdir = resolve(process.argv[2] ?? 'out');
mkdirSync(outdir, { recursive: true });

const filters = readFileSync(join(here, 'filters.txt'), 'utf8');
const resources = readFileSync(join(here, 'resources.txt'), 'utf8');
const engine = FiltersEngine.parse(filters, {
  loadCosmeticFilters: true,
  loadNetworkFilters: true,
  enableHtmlFiltering: false,
});
engine.updateResources(resources, createHash('sha256').update(resources).digest('hex'));
const snapshot = engine.serialize();
writeFileSync(join(outdir, 'engine.bin'), snapshot);

const bundle = await build({
  entryPoints: [join(here, 'entry.js')],
  bundle: true,
  write: false,
  format: 'iife',
  globalName: 'JukeBlocker',
  platform: 'browser',
  minify: true,
  legalComments: 'eof',
  logLevel: 'warning',
});
const { code } = transformSync(bundle.outputFiles[0].text, {
  babelrc: false,
  configFile: false,
  sourceType: 'script',
  compact: true,
  shouldPrintComment: (comment) => /^!|@license|@preserve/.test(comment),
  presets: [['@babel/preset-env', { targets: { ie: '11' }, modules: false }]],
});
writeFileSync(join(outdir, 'engine.js'), code);

// Smoke test: the ES5 bundle must load the snapshot in a context holding only
// the globals RuleAdblockEngine provides besides the standard objects.
try {
  const context = vm.createContext({ TextEncoder, TextDecoder, btoa });
  vm.runInContext(code, context);
  context.JukeBlocker.load(Buffer.from(snapshot).toString('latin1'));
  const answer = JSON.parse(context.JukeBlocker.match('https://ad.doubleclick.net/x.js', 'https://example.org/', 'script'));
  if (answer.block !== true) throw new Error('a listed ad URL is not blocked');
} catch (e) {
  console.error(`adblock: built engine failed its smoke test: ${e.message}`);
  process.exit(1);
}
console.log(`adblock: engine.js ${code.length} chars, engine.bin ${snapshot.length} bytes -> ${outdir}`);
