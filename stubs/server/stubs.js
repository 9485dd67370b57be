// Stands in for Google's geocoding, place text search and static map services and for the
// app-info server, on 127.0.0.1 only. Answers are computed from the request and data/places.json.
const http = require('http');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const s = require('./settings.json');

const places = require('./data/places.json');
const appInfoFile = path.join(__dirname, 'data/app-info.json');
const NEAREST_KM = 50;

const words = t => ` ${String(t).normalize('NFD').replace(/[\u0300-\u036f]/g, '').toLowerCase()
  .replace(/[^a-z0-9]+/g, ' ').trim()} `;

// The places whose names and postal code appear most often, as whole words, in the text.
function search(text) {
  const q = words(text);
  const scored = places.map(p => [p, [p.postal_code, p.locality, p.province, p.region, p.country]
    .filter(t => q.includes(words(t))).length]);
  const best = Math.max(0, ...scored.map(([, n]) => n));
  return best ? scored.filter(([, n]) => n === best).map(([p]) => p) : [];
}

function km(lat1, lng1, lat2, lng2) {
  const rad = d => d * Math.PI / 180;
  const a = Math.sin(rad(lat2 - lat1) / 2) ** 2
    + Math.cos(rad(lat1)) * Math.cos(rad(lat2)) * Math.sin(rad(lng2 - lng1) / 2) ** 2;
  return 12742 * Math.asin(Math.sqrt(a));
}

function nearest(lat, lng) {
  const byDistance = places.map(p => [p, km(lat, lng, p.lat, p.lng)]).sort((a, b) => a[1] - b[1]);
  return byDistance.filter(([, d]) => d <= NEAREST_KM).slice(0, 1).map(([p]) => p);
}

// components=country:ES|postal_code:28013 keeps the places that match every part.
const componentFields = {
  country: ['country_code', 'country'], postal_code: ['postal_code'],
  locality: ['locality'], administrative_area: ['province', 'region'],
};
function filterComponents(list, components) {
  for (const part of components.split('|').filter(Boolean)) {
    const [key, ...rest] = part.split(':');
    const fields = componentFields[key];
    if (fields) list = list.filter(p => fields.some(f => words(p[f]) === words(rest.join(':'))));
  }
  return list;
}

const placeId = p => `${p.country_code}-${p.postal_code}`;
const address = p => `${p.postal_code} ${p.locality}, ${p.country}`;
const location = p => ({ lat: p.lat, lng: p.lng });
const component = (long_name, short_name, types) => ({ long_name, short_name, types });

function geocodeResult(p) {
  return {
    address_components: [
      component(p.postal_code, p.postal_code, ['postal_code']),
      component(p.locality, p.locality, ['locality', 'political']),
      component(p.province, p.province, ['administrative_area_level_2', 'political']),
      component(p.region, p.region, ['administrative_area_level_1', 'political']),
      component(p.country, p.country_code, ['country', 'political']),
    ],
    formatted_address: address(p),
    geometry: { location: location(p), location_type: 'APPROXIMATE' },
    place_id: placeId(p),
    types: ['postal_code'],
  };
}

function textSearchResult(p) {
  return {
    formatted_address: address(p),
    geometry: { location: location(p) },
    name: p.locality,
    place_id: placeId(p),
    types: ['locality', 'political'],
  };
}

const answer = results => ({ results, status: results.length ? 'OK' : 'ZERO_RESULTS' });
const invalid = message => ({ results: [], status: 'INVALID_REQUEST', error_message: message });

function geocode(q) {
  if (q.has('latlng')) {
    const [lat, lng] = q.get('latlng').split(',').map(Number);
    if (!Number.isFinite(lat) || !Number.isFinite(lng)) return invalid('Invalid latlng parameter.');
    return answer(nearest(lat, lng).map(geocodeResult));
  }
  if (!q.has('address') && !q.has('components')) return invalid('Invalid request. Missing the \'address\', \'components\' or \'latlng\' parameter.');
  const list = q.has('address') ? search(q.get('address')) : places;
  return answer(filterComponents(list, q.get('components') || '').map(geocodeResult));
}

function textSearch(q) {
  if (!q.get('query')) return invalid('Invalid request. Missing the \'query\' parameter.');
  return answer(search(q.get('query')).map(textSearchResult));
}

// A plain light grey PNG of the requested size (size=WIDTHxHEIGHT, at most 640 each way).
function png(width, height) {
  const chunk = (type, data) => {
    const body = Buffer.concat([Buffer.from(type), data]);
    const head = Buffer.alloc(4);
    head.writeUInt32BE(data.length);
    const crc = Buffer.alloc(4);
    crc.writeUInt32BE(zlib.crc32(body));
    return Buffer.concat([head, body, crc]);
  };
  const header = Buffer.alloc(13);
  header.writeUInt32BE(width, 0);
  header.writeUInt32BE(height, 4);
  header[8] = 8; // bits per channel
  header[9] = 2; // RGB
  const row = Buffer.alloc(1 + width * 3, 0xdd);
  row[0] = 0; // no filter
  const pixels = zlib.deflateSync(Buffer.concat(Array(height).fill(row)));
  return Buffer.concat([Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', header), chunk('IDAT', pixels), chunk('IEND', Buffer.alloc(0))]);
}

function send(res, status, type, body) {
  res.writeHead(status, { 'Content-Type': type });
  res.end(body);
}

const json = (res, body) => send(res, 200, 'application/json; charset=UTF-8', JSON.stringify(body));

http.createServer((req, res) => {
  const url = new URL(req.url, 'http://127.0.0.1');
  const q = url.searchParams;
  console.log(req.method, req.url);
  if (url.pathname === '/maps/api/geocode/json') return json(res, geocode(q));
  if (url.pathname === '/maps/api/place/textsearch/json') return json(res, textSearch(q));
  if (url.pathname === '/maps/api/staticmap') {
    const [width, height] = (q.get('size') || '').split('x').map(Number);
    if (!(width >= 1 && width <= 640 && height >= 1 && height <= 640)) {
      return send(res, 400, 'text/plain', 'Invalid size parameter.');
    }
    return send(res, 200, 'image/png', png(width, height));
  }
  if (url.pathname === '/api/app/info') return json(res, JSON.parse(fs.readFileSync(appInfoFile, 'utf8')));
  send(res, 404, 'text/plain', 'Not found');
}).listen(s.stubsPort, '127.0.0.1');
