// Stand-in for the app's backend: API, pages and images on 127.0.0.1:80 and :443, state kept in memory (started by start.sh).
const http = require('http'), https = require('https'), fs = require('fs'), path = require('path'), crypto = require('crypto'), zlib = require('zlib');
const D = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const START = Date.now(), byKey = {}, sessions = {}, codes = {}, uploads = {}, comments = [], schools = {}, cats = {}, parent = {};
let userCount = 0;
for (const p of D.province) for (const c of p.city) for (const s of c.school) schools[s.school_id] = s.name;
for (const c of D.category) { cats[c.id] = c; for (const k of c.children) { cats[k.id] = k; parent[k.id] = c.id; } }
const item = id => D.item.find(x => x.id == id), theme = id => D.subject.find(x => x.id == id);

const ok = data => ({status: 0, message: '成功', data: data || {}});
const no = message => ({status: 1, message, data: {}});
const info = u => ({nickname: u.nickname, gender: u.gender, image: u.image, birthday: u.birthday, date: u.date, school: schools[u.school] || '', school_id: u.school});
const row = (x, u) => ({id: x.id, name: x.name, url: x.url, icon: x.icon, price: x.price, favorite_count: x.favorite_count, is_collected: !!u && u.fav.includes(x)});
// rows following the one with id=last (last=0: from the start)
const page = (l, f, u) => { const i = l.findIndex(x => x.id == f.last); return (f.last > 0 && i < 0 ? [] : l.slice(i + 1, i + 1 + (+f.size || 10))).map(x => row(x, u)); };

function userFor(key) {
    return byKey[key] || (byKey[key] = {nickname: '蟹黄用户' + ++userCount, gender: '', image: '', birthday: '', date: 0, school: 0, fav: []});
}
function login(q, u) {
    const sid = crypto.randomBytes(16).toString('hex');
    sessions[sid] = u;
    q.res.setHeader('Set-Cookie', `session=${sid}; Path=/`);
    return ok({user: info(u)});
}
function goodCode(f) { // a code is good until used
    const good = !!f.sign && codes[f.phone_number] === f.sign;
    if (good) delete codes[f.phone_number];
    return good;
}
function collect(u, x, cancel) {
    if (!x) return no('不存在');
    const i = u.fav.indexOf(x);
    if (cancel !== 'true' && i < 0) { u.fav.push(x); x.favorite_count++; }
    if (cancel === 'true' && i >= 0) { u.fav.splice(i, 1); x.favorite_count--; }
    return ok({favorite_count: x.favorite_count});
}

const need = ['item/list', 'item/collect', 'subject/collect', 'comment/add', 'user/set', 'user/info', 'phone/bind', 'upload/file'];
const api = {
    'category/list': f => f.version === D.category_version ? no('已是最新版本') : ok({version: D.category_version, category: D.category}),
    'school/list': f => f.version === D.school_version ? no('已是最新版本') : ok({version: D.school_version, province: D.province}),
    'item/hot': (f, u) => {
        const s = f.school == -2 ? u && u.school : +f.school;
        const l = D.item.filter(x => f.school ? x.school === s : f.time ? x.days <= (f.time == 1 ? 6 : 0) : true);
        return ok({item: page(l.sort((a, b) => b.favorite_count - a.favorite_count || a.id - b.id), f, u)});
    },
    'item/list': (f, u) => ok({item: page(u.fav.filter(x => D.item.includes(x)), f, u)}),
    'subject/list': (f, u) => f.user !== 'true' ? ok({subject: page(D.subject, f, u)})
        : u ? ok({subject: page(u.fav.filter(x => D.subject.includes(x)), f, u)}) : no('未登录'),
    'item/collect': (f, u) => collect(u, item(f.item), f.cancel),
    'subject/collect': (f, u) => collect(u, theme(f.subject), f.cancel),
    'item/detail': f => { const x = item(f.item); return x ? ok({item: {id: x.id, name: x.name, url: x.url, icon: x.icon, price: x.price}}) : no('商品不存在'); },
    'phone/sign': f => {
        if (!/^1[3-9]\d{9}$/.test(f.phone_number)) return no('手机号格式错误');
        codes[f.phone_number] = String(crypto.randomInt(1e6)).padStart(6, '0');
        console.log(`SMS code for ${f.phone_number}: ${codes[f.phone_number]}`);
        return ok();
    },
    'phone/login': (f, u, q) => goodCode(f) ? login(q, userFor('phone:' + f.phone_number)) : no('验证码错误'),
    'phone/bind': (f, u) => {
        const k = 'phone:' + f.phone_number;
        if (byKey[k] && byKey[k] !== u) return no('该手机号已绑定其他账号');
        if (!goodCode(f)) return no('验证码错误');
        byKey[k] = u;
        return ok();
    },
    'login/other': (f, u, q) => /^(tencent|weibo|wechat)$/.test(f.type) && f.token ? login(q, userFor(f.type + ':' + f.token)) : no('登录失败'),
    'user/logout': (f, u, q) => { delete sessions[q.sid]; return ok(); },
    'user/set': (f, u) => {
        for (const k of ['nickname', 'gender', 'image', 'birthday']) if (f[k]) u[k] = f[k];
        if (+f.date) u.date = +f.date;
        if (schools[f.school]) u.school = +f.school;
        return ok();
    },
    'user/info': (f, u) => ok({user: info(u)}),
    'comment/add': (f, u) => item(f.item) ? (comments.push({item: +f.item, user: u, text: f.comment || ''}), ok()) : no('商品不存在'),
    'upload/file': (f, u, q) => { // first multipart part that carries a file
        const b = q.body, sep = b.subarray(0, b.indexOf('\r\n'));
        for (let i = 0, j; sep.length && (j = b.indexOf(sep, i + sep.length)) > 0; i = j) {
            const p = b.subarray(i + sep.length + 2, j - 2), h = p.indexOf('\r\n\r\n'), head = p.subarray(0, h).toString();
            const name = /filename="([^"]*)"/.exec(head);
            if (!name) continue;
            const file = '/upload/' + crypto.randomBytes(8).toString('hex') + (path.extname(name[1]) || '.png');
            uploads[file] = {type: (/Content-Type: *(\S+)/i.exec(head) || [])[1] || 'application/octet-stream', data: p.subarray(h + 4)};
            return ok({url: 'http://img.app.example' + file});
        }
        return no('没有文件');
    },
};

const esc = s => String(s).replace(/[&<>"]/g, c => '&#' + c.charCodeAt(0) + ';');
const html = (t, b) => `<!DOCTYPE html><html><head><meta charset="utf-8"><title>${esc(t)}</title></head><body><h1>${esc(t)}</h1>${b}</body></html>`;
const links = l => '<ul>' + l.map(x => `<li><a href="${x.url}"><img src="${x.icon}" width="48">${esc(x.name)}</a> ¥${x.price}</li>`).join('') + '</ul>';
const pages = {
    '/': () => html('蟹黄', '<div class="swiper-container">' + D.subject.map(t => `<a href="${t.url}">${esc(t.name)}</a> `).join('') + '</div>' + links(D.item)),
    '/about.html': () => html('关于蟹黄', '<p>蟹黄，你的大学生活管家</p>'),
    '/category/list': id => cats[id] && html(cats[id].name, links(D.item.filter(x => x.category == id || parent[x.category] == id))),
    '/subject/': id => { const t = theme(id); return t && html(t.name, `<img src="${t.icon}"><p>${t.favorite_count}人收藏</p>`); },
    '/item/detail': id => {
        const x = item(id);
        return x && html(x.name, `<img src="${x.icon}"><p>¥${x.price} · ${schools[x.school]} · ${new Date(START - x.days * 864e5).toISOString().slice(0, 10)}</p>`
            + `<a href="crab://app/review?itemid=${x.id}">写评论</a><ul>`
            + comments.filter(c => c.item === x.id).map(c => `<li>${esc(c.user.nickname)}：${esc(c.text)}</li>`).join('') + '</ul>');
    },
};

function png(p) { // a solid square whose colour comes from the path
    const n = 64, rgb = crypto.createHash('md5').update(p).digest().subarray(0, 3), line = Buffer.alloc(1 + 3 * n), ihdr = Buffer.alloc(13);
    for (let i = 1; i < line.length; i += 3) rgb.copy(line, i);
    ihdr.writeUInt32BE(n, 0); ihdr.writeUInt32BE(n, 4); ihdr[8] = 8; ihdr[9] = 2;
    const chunk = (t, d) => {
        const td = Buffer.concat([Buffer.from(t), d]), b = Buffer.alloc(8 + td.length);
        b.writeUInt32BE(d.length); td.copy(b, 4); b.writeUInt32BE(zlib.crc32(td), 4 + td.length);
        return b;
    };
    return Buffer.concat([Buffer.from('89504e470d0a1a0a', 'hex'), chunk('IHDR', ihdr),
        chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(n).fill(line)))), chunk('IEND', Buffer.alloc(0))]);
}

function handle(req, res) {
    const chunks = [];
    req.on('data', c => chunks.push(c)).on('end', () => {
        const url = new URL(req.url, 'http://' + (req.headers.host || 'localhost')), p = url.pathname;
        const send = (code, type, body) => { res.writeHead(code, {'Content-Type': type}); res.end(body); };
        if (p.startsWith('/api/') && api[p.slice(5)]) {
            const body = Buffer.concat(chunks), sid = (/session=([^;]+)/.exec(req.headers.cookie || '') || [])[1], u = sessions[sid];
            const f = /multipart/.test(req.headers['content-type']) ? {} : Object.fromEntries(new URLSearchParams(body.toString()));
            const r = need.includes(p.slice(5)) && !u ? no('未登录') : api[p.slice(5)](f, u, {res, sid, body});
            console.log(req.method, url.host + p, JSON.stringify(f), '->', r.status, r.message);
            return send(200, 'application/json; charset=utf-8', JSON.stringify(r));
        }
        const [page, id] = /^\/subject\/\d+\.html$/.test(p) ? ['/subject/', p.slice(9, -5)] : [p, url.searchParams.get('id')];
        const out = url.hostname.startsWith('img.') ? (uploads[p] || (p.endsWith('.png') && !p.startsWith('/upload/') && {type: 'image/png', data: png(p)}))
            : pages[page] && {type: 'text/html; charset=utf-8', data: pages[page](id)};
        if (out && out.data) return send(200, out.type, out.data);
        console.log(req.method, url.host + p, '-> 404');
        send(404, 'text/plain', 'Not Found');
    });
}

http.createServer(handle).listen(80, '127.0.0.1');
https.createServer({pfx: fs.readFileSync(path.join(__dirname, 'keystore.p12')), passphrase: 'changeit'}, handle).listen(443, '127.0.0.1');
console.log('listening on 127.0.0.1:80 and 127.0.0.1:443');
