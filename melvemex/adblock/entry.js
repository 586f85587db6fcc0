import { FiltersEngine, Request } from '@ghostery/adblocker';

let engine = null;

export function load(s) {
  const bytes = new Uint8Array(s.length);
  for (let i = 0; i < s.length; i++) bytes[i] = s.charCodeAt(i) & 0xff;
  engine = FiltersEngine.deserialize(bytes);
  return true;
}

export function match(url, source, type) {
  const result = engine.match(Request.fromRawDetails({ url, sourceUrl: source, type }));
  return JSON.stringify({
    block: result.match === true && result.exception === undefined,
    redirect: result.redirect ? result.redirect.dataUrl : null,
  });
}

export function cosmetics(url) {
  const { hostname, domain } = Request.fromRawDetails({ url });
  const result = engine.getCosmeticsFilters({ url, hostname, domain });
  return JSON.stringify({ scripts: result.scripts || [], styles: result.styles || '' });
}
