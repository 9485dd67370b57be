// Stand-in for the push services (FCM, APNs), which are not here: Parse Server's push adapter
// appends each push, instead of sending it, as one JSON line to the outbox of the PIN mails and
// SMS (outbox.jsonl in the working directory): channel "push", the installationIds it goes to
// ("to") and its data, as a device would get it in the push's "com.parse.Data".
const fs = require('fs');
const path = require('path');

module.exports = class OutboxPushAdapter {
  getValidPushTypes() {
    return ['android', 'ios'];
  }

  async send(body, installations) {
    const to = installations.map(installation => installation.installationId);
    fs.appendFileSync(path.join(process.cwd(), 'outbox.jsonl'),
      JSON.stringify({ channel: 'push', to, data: body.data, date: new Date().toISOString() }) + '\n');
    return installations.map(device => ({ device, transmitted: true }));
  }
};
