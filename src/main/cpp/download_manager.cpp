#include "download_manager.h"

#include <cerrno>
#include <cstdio>
#include <cstring>
#include <mutex>
#include <thread>

#include <curl/curl.h>
#include <sys/stat.h>

static std::string lastPathSegment(const std::string &url) {
    std::string path = url.substr(0, url.find_first_of("?#"));
    size_t scheme = path.find("://");
    size_t start = scheme == std::string::npos ? 0 : scheme + 3;
    size_t slash = path.find_last_of('/');
    if (slash == std::string::npos || slash < start) return "";
    return path.substr(slash + 1);
}

static long long sizeOnDisk(const std::string &path) {
    struct stat st;
    return stat(path.c_str(), &st) == 0 ? (long long) st.st_size : 0;
}

Download::Download(const std::string &url, const std::string &folder, std::shared_ptr<DownloadListener> listener)
        : mUrl(url), mFileName(lastPathSegment(url)), mListener(listener), mStopRequested(false), mOffset(0),
          mLastPercent(-1) {
    mFilePath = folder;
    if (!mFilePath.empty() && mFilePath.back() != '/') mFilePath += '/';
    mFilePath += mFileName;
}

void Download::start(bool resume) {
    mStopRequested = false;
    std::shared_ptr<Download> self = shared_from_this();
    std::thread([self, resume]() { self->run(resume); }).detach();
}

int Download::onTransferInfo(void *data, long long total, long long now, long long, long long) {
    Download *self = static_cast<Download *>(data);
    if (self->mStopRequested) return 1;
    if (total > 0) {
        int percent = (int) ((self->mOffset + now) * 100 / (self->mOffset + total));
        if (percent != self->mLastPercent) {
            self->mLastPercent = percent;
            self->mListener->onProgress(percent);
        }
    }
    return 0;
}

void Download::run(bool resume) {
    static std::once_flag curlReady;
    std::call_once(curlReady, []() { curl_global_init(CURL_GLOBAL_DEFAULT); });

    mLastPercent = -1;
    mOffset = resume ? sizeOnDisk(mFilePath) : 0;
    if (mFileName.empty()) {
        mListener->onFailure("No file name in URL: " + mUrl, CURLE_URL_MALFORMAT);
        return;
    }
    FILE *file = fopen(mFilePath.c_str(), resume ? "ab" : "wb");
    if (file == nullptr) {
        mListener->onFailure("Could not write " + mFilePath + ": " + strerror(errno), errno);
        return;
    }
    mListener->onStart(mFileName);

    CURL *curl = curl_easy_init();
    curl_easy_setopt(curl, CURLOPT_URL, mUrl.c_str());
    curl_easy_setopt(curl, CURLOPT_NOSIGNAL, 1L);
    curl_easy_setopt(curl, CURLOPT_FAILONERROR, 1L);
    curl_easy_setopt(curl, CURLOPT_FOLLOWLOCATION, 1L);
    curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, fwrite);
    curl_easy_setopt(curl, CURLOPT_WRITEDATA, file);
    curl_easy_setopt(curl, CURLOPT_NOPROGRESS, 0L);
    curl_easy_setopt(curl, CURLOPT_XFERINFOFUNCTION, &Download::onTransferInfo);
    curl_easy_setopt(curl, CURLOPT_XFERINFODATA, this);
    curl_easy_setopt(curl, CURLOPT_RESUME_FROM_LARGE, (curl_off_t) mOffset);
    CURLcode result = curl_easy_perform(curl);
    long httpStatus = 0;
    curl_easy_getinfo(curl, CURLINFO_RESPONSE_CODE, &httpStatus);
    curl_easy_cleanup(curl);
    fclose(file);

    if (result == CURLE_OK) {
        if (mLastPercent != 100) mListener->onProgress(100);
        mListener->onComplete();
    } else if (result == CURLE_ABORTED_BY_CALLBACK && mStopRequested) {
        mListener->onStop(sizeOnDisk(mFilePath));
    } else {
        mListener->onFailure(curl_easy_strerror(result), httpStatus >= 400 ? (int) httpStatus : (int) result);
    }
}
