// Declares the fields of data/schema.json, which the app queries before anything has written them
// (PostgreSQL cannot query a column that does not exist yet; a relation is given with its target
// class), then loads data/seed.json (class name -> rows), the data that only an administrator
// writes, with the master key. Rows are read-only for clients unless a row gives its own ACL. A
// row's fixed objectId is set afterwards in the database, since Parse Server gives every new object
// an id of its own.
const { Client } = require('pg');
const s = require('./settings.json');
const seed = require('./data/seed.json');
const schema = require('./data/schema.json');

const api = `http://127.0.0.1:${s.parsePort}${s.mountPath}`;
const headers = { 'X-Parse-Application-Id': s.appId, 'X-Parse-Master-Key': s.masterKey, 'Content-Type': 'application/json' };

async function main() {
  const db = new Client({ host: '127.0.0.1', port: s.pgPort, user: 'postgres', database: s.database });
  await db.connect();
  for (const [className, types] of Object.entries(schema)) {
    const fields = Object.fromEntries(Object.entries(types).map(([name, type]) => [name, typeof type === 'string' ? { type } : type]));
    const res = await fetch(`${api}/schemas/${className}`, { method: 'POST', headers, body: JSON.stringify({ className, fields }) });
    if (!res.ok) throw new Error(`${className}: ${JSON.stringify(await res.json())}`);
  }
  for (const [className, rows] of Object.entries(seed)) {
    for (const { objectId, ...fields } of rows) {
      const res = await fetch(`${api}/classes/${className}`, {
        method: 'POST', headers, body: JSON.stringify({ ACL: { '*': { read: true } }, ...fields }),
      });
      const body = await res.json();
      if (!res.ok) throw new Error(`${className}: ${JSON.stringify(body)}`);
      if (objectId) {
        await db.query(`UPDATE ${db.escapeIdentifier(className)} SET "objectId" = $1 WHERE "objectId" = $2`,
          [objectId, body.objectId]);
      }
    }
  }
  await db.end();
}

main().catch(e => { console.error(e); process.exit(1); });
