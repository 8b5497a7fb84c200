/* Helpers shared by notice_template.html and comment.html. */
function $(id) {
	return document.getElementById(id);
}

function esc(s) {
	return s == null ? "" : String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;")
			.replace(/>/g, "&gt;").replace(/"/g, "&quot;");
}

/* JSON booleans may arrive as true or "true". */
function isTrue(v) {
	return v === true || v == "true";
}

/* Whether the page's bridge object exposes the named method. */
function has(name) {
	return window.noticejs != null && noticejs[name] != null;
}

/* Remark text: escaped, with emoji codes {:NNN:} shown as the app's emoji images. */
function emoji(s) {
	return esc(s).replace(/\{:(\d{3}):\}/g,
			'<img class="emoji" src="file:///android_res/drawable/emoji_$1.png" alt="[表情]">');
}

function gradeHtml(g) {
	if (!g)
		return "";
	var kinds = [ [ "FCrownCount", "crown" ], [ "FSunCount", "sun" ], [ "FMoonCount", "moon" ],
			[ "FStarCount", "star" ] ];
	var h = "";
	for (var i = 0; i < kinds.length; i++)
		for (var j = 0; j < (Number(g[kinds[i][0]]) || 0); j++)
			h += '<img class="grade" src="file:///android_res/drawable/ic_grades_' + kinds[i][1] + '.png" alt="*">';
	return h;
}

/*
 * One remark block {OMasterRemark, OReplyRemark}: the reply (or the remark itself) with the
 * answered remark quoted. With canReply a tap answers it through noticejs.comment.
 */
function remarkNode(item, canReply) {
	var m = item.OMasterRemark || {}, r = item.OReplyRemark, top = r || m;
	var nid = top.FNID || m.FNID || "";
	var div = document.createElement("div");
	div.className = "remark";
	div.id = "c_" + (top.FNAID || new Date().getTime());
	var h = "";
	if (top.FPhotoUrl)
		h += '<img class="photo" src="' + esc(top.FPhotoUrl) + '">';
	h += '<div class="body"><div class="head"><b>' + esc(top.FUserName) + '</b> ' + gradeHtml(top.OUserGrade)
			+ ' <span class="time">' + esc(top.FTime) + '</span></div>';
	h += '<div class="text">' + emoji(top.FContent) + '</div>';
	if (r)
		h += '<div class="quote">回复 ' + esc(m.FUserName) + '：' + emoji(m.FContent) + '</div>';
	if (top.FNoticeTitle && nid)
		h += '<div class="link">原文：<a href="javascript:void(0)">' + esc(top.FNoticeTitle) + '</a></div>';
	h += '<div class="replies"></div></div>';
	div.innerHTML = h;
	var link = div.querySelector(".link a");
	if (link)
		link.onclick = function(e) {
			e.stopPropagation();
			if (has("linkNoticeById"))
				noticejs.linkNoticeById(nid);
			return false;
		};
	if (canReply)
		div.onclick = function() {
			if (has("comment"))
				noticejs.comment(top.FNAID || "", top.FUID || "", top.FUserName || "", div.id, nid);
		};
	return div;
}

/* Adds the remark list to box: at the top when isNew, else at the end. */
function addRemarks(box, list, canReply, isNew) {
	if (!list)
		return;
	var first = box.firstChild;
	for (var i = 0; i < list.length; i++) {
		var node = remarkNode(list[i], canReply);
		if (isNew)
			box.insertBefore(node, first);
		else
			box.appendChild(node);
	}
}
